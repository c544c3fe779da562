/*
 * Server reply to a reconnect: sequenceID, a one-byte status code, the connection token and a
 * two-byte keep-alive value.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 切换结果通知<br/>
 *
 */
public class ReconnectACK extends AbstractMessage {
    /**
     * Defaults to a rejection, so a reply whose status is never set reports an invalid token.
     */
    public StatusCode statusCode = StatusCode.reject_invalid_token;
    /**
     * 保持时长，默认为240
     */
    public short keepAlive = 240;
    /**
     * 通信凭证
     */
    public String connectionToken;


    public ReconnectACK() {
        super(MessagePacket.RECONNECT_ACK);
    }

    public ReconnectACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(64);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        // The status code is narrowed to a single byte on the wire.
        data.put((byte) statusCode.code());
        data.put(ProtocolUtils.encodeString(connectionToken));
        data.putShort(keepAlive);
        return data.array();
    }


    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(data);
        statusCode = StatusCode.from(data.get());
        connectionToken = ProtocolUtils.decodeString(data);
        // keepAlive is optional on decode: a body that ends after the token leaves the default 240
        // in place.
        if (data.hasRemaining()) {
            keepAlive = data.getShort();
        }
    }

    @Override
    public String toString() {
        return super.toString() + "; ReconnectACK{" +
                "statusCode=" + statusCode +
                ", connectionToken='" + connectionToken + '\'' +
                '}';
    }
}
