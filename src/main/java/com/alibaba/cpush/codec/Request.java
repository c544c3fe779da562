/*
 * Request message marked for symmetrical encryption. It carries a sequence ID, version, platform
 * ID and session string, with an opaque payload filling the rest of the body.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.util.Arrays;

public class Request extends AbstractMessage {
    public short version;
    public int platformId;
    public String sid;
    public byte[] payload;

    public Request() {
        super(MessagePacket.REQUEST);
    }

    public Request(FixedHeader fixedHeader) {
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
        ProtocolUtils.encodeVariableNumber(data, version);
        ProtocolUtils.encodeVariableNumber(data, platformId);
        data.put(ProtocolUtils.encodeString(sid));
        // The payload has no length prefix; decodeBody takes every remaining byte, so it must come
        // after sid.
        data.put(payload);
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        // Fields are read in the same order encodeBody writes them.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(data);
        version = (short) ProtocolUtils.decodeVariableNumber(data);
        platformId = (short) ProtocolUtils.decodeVariableNumber(data);
        sid = ProtocolUtils.decodeString(data);
        final byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        this.payload = bytes;
    }

    @Override
    public String toString() {
        // Prints every payload byte, so output grows with payload size.
        return "Request [version=" + version + ", sid=" + sid + ", payload=" + Arrays.toString(payload) + "]";
    }
}
