/*
 * Two-byte notice sent with encryption type noNeed: a source message type byte followed by a
 * one-byte status code, with no sequence number.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

/**
 * SeedKey过期消息<br/>
 *
 */
public class UnknownSession extends AbstractMessage {

    /**
     * Defaults to reject_ca_expired when the sender sets no other status.
     */
    public StatusCode statusCode = StatusCode.reject_ca_expired;

    public byte sourceMessageType;

    public UnknownSession() {
        super(MessagePacket.UNKNOWN_SESSION);
    }

    public UnknownSession(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.noNeed;
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(128);
        data.put(sourceMessageType);
        data.put((byte) statusCode.code());
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        // Reads exactly the two bytes encodeBody writes, in the same order.
        sourceMessageType = data.get();
        statusCode = StatusCode.from(data.get());
    }

    @Override
    public String toString() {
        return super.toString() + "; UnknownSession{" +
                "sourceMessageType=" + sourceMessageType +
                ",statusCode=" + statusCode +
                '}';
    }
}
