/*
 * Encodes and decodes the body of message type 7. The body is only the length-prefixed connection
 * token, with no sequence id.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ConnectID注销
 * <br/> 可变头部，flag:10<br/>
 * <ul> VariableHead
 * <li>connectionToken: length+内容</li>
 * </ul><br/>
 */
public class Disconnect extends AbstractMessage {

    public String connectionToken;

    public Disconnect() {
        super(7);
    }

    public Disconnect(FixedHeader fixedHeader) {
        super(fixedHeader);
    }


    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(128);
        // The token string is the whole body; nothing else is written.
        data.put(ProtocolUtils.encodeString(connectionToken));
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // Reads only the token, matching encodeBody.
        connectionToken = ProtocolUtils.decodeString(buffer);
    }
}
