/*
 * Encodes and decodes the body of message type 10. The body holds two variable-length numbers, the
 * sequence id and then the app id, and both methods use that order.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ClientID注销
 * <br/> 可变头部，flag:10<br/>
 * <ul> VariableHead
 * <li>sequence id</li>
 * <li>appID: 可变长度</li>
 * </ul><br/>
 */
public class Detach extends AbstractMessage {
    public int appID;

    public Detach() {
        super(10);
    }

    public Detach(FixedHeader fixedHeader) {
        super(fixedHeader);
    }


    @Override
    public byte[] encodeBody() {
        // Two variable-length numbers fit easily in the 128-byte starting capacity.
        DynamicByteBuffer data = DynamicByteBuffer.allocate(128);
        ProtocolUtils.encodeVariableNumber(data,sequenceID);
        ProtocolUtils.encodeVariableNumber(data, appID);
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // Sequence id is read before the app id, matching encodeBody.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        appID = (int) ProtocolUtils.decodeVariableNumber(buffer);
    }

    @Override
    public String toString() {
        return super.toString() + "; Detach{" +
                "appID='" + appID + "'}";
    }
}
