/*
 * Encodes and decodes the body of message type 14: a variable-length sequence id followed by
 * length-prefixed url and request-body strings. decodeBody reads them in the same order.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 服务端直接请求<br/>
 * 可变头部，flag:10<br/>
 * <ul> VariableHead
 * <li>sequence id</li>
 * <li>url: length+内容</li>
 * <li>request body: length+内容</li>
 * </ul><br/>
 */
public class InnerRequest extends AbstractMessage {

    public String url;
    public String requestBody;

    public InnerRequest() {
        super(14);
    }

    public InnerRequest(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        // Starting capacity of 512 bytes, larger than the other messages, for url and body text.
        DynamicByteBuffer data = DynamicByteBuffer.allocate(512);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(ProtocolUtils.encodeString(url));
        data.put(ProtocolUtils.encodeString(requestBody));
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // Sequence id first, then url, then request body, matching encodeBody.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        url = ProtocolUtils.decodeString(buffer);
        requestBody = ProtocolUtils.decodeString(buffer);
    }

    @Override
    public String toString() {

        // Unlike most messages here, this does not include the fixed header from super.toString.
        return "InnerRequest{" +
                "sequenceID=" + sequenceID +
                ", url='" + url + '\'' +
                ", requestBody='" + requestBody + '\'' +
                '}';
    }
}
