/*
 * Reply to a Request, marked for symmetrical encryption: sequenceID, a one-byte status code and an
 * optional payload running to the end of the body.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.util.Arrays;

public class Response extends AbstractMessage {
    /**
     * Defaults to success, so a reply built without setting it reports success.
     */
    public StatusCode statusCode = StatusCode.success;
    public byte[] payload;

    public Response() {
        super(MessagePacket.RESPONSE);
    }

    public Response(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.symmetrical;
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(1024);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put((byte) statusCode.code());
        // A null payload writes nothing, leaving a body of just the sequence number and the status
        // byte.
        if (payload != null) {
            data.put(payload);
        }
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(data);
        statusCode = StatusCode.from(data.get());
        // Always yields a non-null payload: with no bytes left after the status, it becomes an
        // empty array.
        final byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        this.payload = bytes;
    }

    @Override
    public String toString() {
        return "Response [statusCode=" + statusCode + ", payload=" + Arrays.toString(payload) + "]";
    }
}
