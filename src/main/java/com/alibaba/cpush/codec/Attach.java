/*
 * Encodes and decodes the body of message type 8. encodeBody writes the fields into a buffer and
 * decodeBody reads them back in the same sequence, so a field added or moved in one method must be
 * matched in the other. Numbers go through ProtocolUtils variable-length encoding, and strings are
 * length-prefixed.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ClientID上报
 * <br/> 可变头部，flag:01<br/>
 * <ul> VariableHead
 * <li>sequence id,可变长度<br/></li>
 * <li>version: byte</li>
 * <li>appID:  可变长度</li>
 * <li>appSecret: length+content</li>
 * <li>appAccount: length+content</li>
 * <li>packageName: length+content</li>
 * </ul><br/>
 */
@Deprecated
public class Attach extends AbstractMessage {

    /**
     * Starts at 1 for locally built messages; decodeBody replaces it with the received byte.
     */
    public byte version = 1;
    public int appID;
    public String appAccount;
    public String appSecret;
    public String packageName;

    public Attach() {
        super(8);
    }

    public Attach(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        // Starting capacity of 256 bytes; array() supplies the encoded body.
        DynamicByteBuffer data = DynamicByteBuffer.allocate(256);
        // Sequence id comes first, ahead of every other field.
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(version);
        ProtocolUtils.encodeVariableNumber(data, appID);
        data.put(ProtocolUtils.encodeString(appSecret));
        data.put(ProtocolUtils.encodeString(appAccount));
        data.put(ProtocolUtils.encodeString(packageName));
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // The variable-length decode returns a long, and the cast keeps only its low 32 bits.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        version = buffer.get();
        appID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        appSecret = ProtocolUtils.decodeString(buffer);
        appAccount = ProtocolUtils.decodeString(buffer);
        packageName = ProtocolUtils.decodeString(buffer);
    }

    @Override
    public String toString() {
        return super.toString() + "; Attach{" + "version=" + version +
                ", appID='" + appID +
                "', appID='" + appSecret +
                "', appAccount='" + appAccount +
                "', packageName='" + packageName +
                "'}";
    }
}
