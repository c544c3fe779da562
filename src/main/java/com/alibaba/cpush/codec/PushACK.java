/*
 * Acknowledgement for a push, echoing its sequence, message and application IDs and ending with a
 * one-byte delivery type.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 推送任务响应<br/>
 * <p/>
 * 类型：上行<br/>
 *
 */
public class PushACK extends AbstractMessage {
    /**
     * 消息ID
     */
    public long messageID;
    /**
     * 业务侧注册的ID
     */
    public int appID;
    /**
     * 推送方式
     */
    public byte type = 3;


    public PushACK() {
        super(MessagePacket.PUSH_ACK);
    }

    public PushACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }


    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(128);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        ProtocolUtils.encodeVariableNumber(data, messageID);
        ProtocolUtils.encodeVariableNumber(data, appID);
        // The type byte is fixed-width and last, so decodeBody reads exactly one byte after appID;
        // it is 3 unless the sender changes it.
        data.put(type);
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        // Reads the three numbers in the order encodeBody writes them, so an ack with sequenceID
        // 5, messageID 9 and appID 2 decodes to those same values.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(data);
        messageID = ProtocolUtils.decodeVariableNumber(data);
        appID = (int) ProtocolUtils.decodeVariableNumber(data);
        type = data.get();
    }

    @Override
    public String toString() {
        return super.toString() + "; PushACK{" +
                "messageID='" + messageID + '\'' +
                ", appID='" + appID + '\'' +
                ",type=" + type +
                '}';
    }
}
