/*
 * Downstream push message: the sequence, message and application IDs are written as
 * variable-length numbers, followed by the raw content bytes, which run to the end of the body.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

public class Push extends AbstractMessage {
    public long messageID;
    public int appID;
    /**
     * 消息内容不做编码，接收方处理
     */
    public byte[] content;

    public Push() {
        super(MessagePacket.PUSH);
        setLastFrame(true);
    }

    public Push(FixedHeader fixedHeader) {
        super(fixedHeader);
    }


    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(512);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        ProtocolUtils.encodeVariableNumber(data, messageID);
        ProtocolUtils.encodeVariableNumber(data, appID);
        // Content has no length prefix; decodeBody recovers it as every byte left after appID, so
        // it must be written last.
        data.put(content);
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        // Field order must match encodeBody exactly; sequenceID is the inherited field, narrowed
        // to int here.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(data);
        messageID = ProtocolUtils.decodeVariableNumber(data);
        appID = (int) ProtocolUtils.decodeVariableNumber(data);
        content = new byte[data.remaining()];
        data.get(content);
    }

    @Override
    public String toString() {
        return "Push{" +
                "messageID=" + messageID +
                ", appID=" + appID +
                ", content=" + (content == null ? "null" : content.length) +
                '}';
    }
}
