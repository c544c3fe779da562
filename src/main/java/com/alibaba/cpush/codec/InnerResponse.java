/*
 * Encodes and decodes the body of message type 15: a variable-length sequence id followed by one
 * length-prefixed response-body string. decodeBody reads them in the same order.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 服务端直接请求回执<br/>
 * 可变头部，flag:10<br/>
 * <ul> VariableHead
 * <li>sequence id</li>
 * <li>response body: length+内容</li>
 * </ul><br/>
 */
public class InnerResponse extends AbstractMessage {

    public String responseBody;

    public InnerResponse() {
        super(15);
    }

    public InnerResponse(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        // Starting capacity of 512 bytes for the response text.
        DynamicByteBuffer data = DynamicByteBuffer.allocate(512);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(ProtocolUtils.encodeString(responseBody));
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // The sequence id must be read before the response body to match encodeBody.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        responseBody = ProtocolUtils.decodeString(buffer);
    }

    @Override
    public String toString() {

        // Prints only the sequence id and body, without the fixed header.
        return "InnerResponse{" +
                "sequenceID=" + sequenceID +
                ", responseBody='" + responseBody + '\'' +
                '}';
    }
}
