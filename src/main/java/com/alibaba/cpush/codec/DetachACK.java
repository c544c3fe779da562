/*
 * Encodes and decodes the body of message type 11: a variable-length sequence id, one status byte,
 * then a variable-length app id. decodeBody reads them in the same order and maps the status byte
 * back through StatusCode.from.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ClientID注销回执
 * <br/> 可变头部，flag：00<br/>
 * <ul> VariableHead
 * <li>sequence id</li>
 * <li>returnCode: byte</li>
 * <li>appID: 可变长度</li>
 * </ul><br/>
 */
public class DetachACK extends AbstractMessage {
    /**
     * Defaults to reject_version_mismatch, not success, until set or decoded.
     */
    public StatusCode statusCode = StatusCode.reject_version_mismatch;
    public int appID;

    public DetachACK() {
        super(11);
    }

    public DetachACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(64);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        // The status code goes out as one byte between the two variable-length numbers.
        data.put((byte) statusCode.code());
        ProtocolUtils.encodeVariableNumber(data, appID);
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        // The status byte sits between the two numbers, so it must be read second.
        statusCode = StatusCode.from(buffer.get());
        appID = (int) ProtocolUtils.decodeVariableNumber(buffer);
    }

    @Override
    public String toString() {
        return super.toString() + "; DetachACK{" + "statusCode=" + statusCode +
                ", content='" + appID + "'}";
    }
}
