/*
 * Encodes and decodes the body of message type 20. The field sequence is shared by both methods:
 * sequence id, version byte, account and package strings, variable-length platform id, then sid.
 * It keeps the base class's symmetrical encryption type.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * AttachExtAuth 计算后台认证
 * <br/> 可变头部 <br />
 * <ul> VariableHead
 * <li>sequence id,可变长度</li>
 * <li>version: byte</li>
 * <li>appAccount: 长度+内容</li>
 * <li>packageName: 长度+内容</li>
 * <li>platformId: 可变长度</li>
 * <li>sid：string</li>
 * </ul><br/>
 *
 */
public class AttachExtAuth extends AbstractMessage {

    /**
     * Defaults to 1 until decodeBody overwrites it.
     */
    public byte version = 1;
    public String appAccount;
    public String packageName;
    public int  platformId;
    public String sid;

    public AttachExtAuth(){
        super(20);
    }
    public AttachExtAuth(FixedHeader fixedHeader){
        super(fixedHeader);
    }
    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(256);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(version);
        data.put(ProtocolUtils.encodeString(appAccount));
        data.put(ProtocolUtils.encodeString(packageName));
        // Platform id uses variable-length encoding, not a fixed int, so small ids take fewer
        // bytes.
        ProtocolUtils.encodeVariableNumber(data,platformId);
        data.put(ProtocolUtils.encodeString(sid));
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // Reads must follow the exact order used in encodeBody; any mismatch shifts every later
        // field.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        version = buffer.get();
        appAccount = ProtocolUtils.decodeString(buffer);
        packageName = ProtocolUtils.decodeString(buffer);
        platformId = (int) ProtocolUtils.decodeVariableNumber(buffer);
        sid = ProtocolUtils.decodeString(buffer);
    }

}
