/*
 * Maps a decoded fixed header to the concrete message object for its type. The same header goes to
 * that message's header-taking constructor, so the type and flags already read are kept. Only the
 * header is used here; reading the body is left to the returned object.
 */
package com.alibaba.cpush.codec;

public class ProtocolMessageFactory {
    /**
     * 网络请求消息转换
     */
    public static MessagePacket createMessagePacket(FixedHeader fixedHeader) {
        // Stays null when the type matches no case below, so callers must check the result before
        // decoding a body.
        MessagePacket packet = null;
        // Reads messageType straight from the header; a null header throws NullPointerException
        // here.
        switch (fixedHeader.messageType) {
            case MessagePacket.CONNECT:
                packet = new Connect(fixedHeader);
                break;
            case MessagePacket.CONNECT_ACK:
                packet = new ConnectACK(fixedHeader);
                break;
            case MessagePacket.PUSH:
                packet = new Push(fixedHeader);
                break;
            case MessagePacket.PUSH_ACK:
                packet = new PushACK(fixedHeader);
                break;
            case MessagePacket.PINGREQUEST:
                packet = new PingRequest(fixedHeader);
                break;
            case MessagePacket.PINGREQUEST_ACK:
                packet = new PingRequestACK(fixedHeader);
                break;
            case MessagePacket.DISCONNECT:
                packet = new Disconnect(fixedHeader);
                break;
            case MessagePacket.ATTACH:
                packet = new Attach(fixedHeader);
                break;
            case MessagePacket.ATTACH_ACK:
                packet = new AttachACK(fixedHeader);
                break;
            case MessagePacket.DETACH:
                packet = new Detach(fixedHeader);
                break;
            case MessagePacket.DETACH_ACK:
                packet = new DetachACK(fixedHeader);
                break;
            case MessagePacket.RECONNECT:
                packet = new Reconnect(fixedHeader);
                break;
            case MessagePacket.RECONNECT_ACK:
                packet = new ReconnectACK(fixedHeader);
                break;
            case MessagePacket.INNER_REQUEST:
                packet = new InnerRequest(fixedHeader);
                break;
            case MessagePacket.INNER_RESPONSE:
                packet = new InnerResponse(fixedHeader);
                break;
            case MessagePacket.UNKNOWN_SESSION:
                packet = new UnknownSession(fixedHeader);
                break;
            case MessagePacket.REQUEST:
                packet = new Request(fixedHeader);
                break;
            case MessagePacket.RESPONSE:
                packet = new Response(fixedHeader);
                break;
        }
        // Returns a fresh object on each call; nothing is cached or shared between packets.
        return packet;
    }
}
