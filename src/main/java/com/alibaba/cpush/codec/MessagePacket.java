package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

public interface MessagePacket {

    /**
     * 保留消息，不可用
     */
    byte RESERVED_0 = 0;

    /**
     * client request to connect to Server
     */
    byte CONNECT = 1;

    /**
     * connect acknowledgment
     */
    byte CONNECT_ACK = 2;

    /**
     * server push a message to clients
     */
    byte PUSH = 3;

    /**
     * push acknowledgment
     */
    byte PUSH_ACK = 4;

    /**
     * ping request
     */
    byte PINGREQUEST = 5;

    /**
     * ping response
     */
    byte PINGREQUEST_ACK = 6;

    /**
     * disconnect notification
     */
    byte DISCONNECT = 7;

    /**
     * attach app
     */
    byte ATTACH = 8;

    /**
     * attach acknowledgment
     */
    byte ATTACH_ACK = 9;

    /**
     * detach app
     */
    byte DETACH = 10;

    /**
     * detach acknowledgment
     */
    byte DETACH_ACK = 11;

    /**
     * reconnect request
     */
    byte RECONNECT = 12;


    /**
     * reconnect acknowledgment
     */
    byte RECONNECT_ACK = 13;

    /**
     * 内部请求消息
     */
    byte INNER_REQUEST = 14;

    /**
     * 内部应答消息
     */
    byte INNER_RESPONSE = 15;


    /**
     * SeedKey过期消息
     */
    byte UNKNOWN_SESSION = 16;

    /**
     * 外部请求消息
     */
    byte REQUEST = 17;

    /**
     * 外部应答消息
     */
    byte RESPONSE = 18;

    /**
     * 扩展认证连接包
     */
    byte CONNECT_EXT_AUTH = 19;

    /**
     * 扩展认证附加包
     */
    byte ATTACH_EXT_AUTH = 20;

    EncryptType getEncryptType();

    byte[] encodeBody();

    void decodeBody(DynamicByteBuffer dynamicByteBuffer) throws InvalidDataPacket;
}
