/*
 * Encodes and decodes the body of message type 19, with no encryption inside the body. Fields go
 * in this order: sequence id, version byte, account and package strings, network byte,
 * variable-length platform id, then sid. decodeBody reads them back in the same order.
 * getEncryptType reports noNeed, unlike the base class default.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * ConnectExtAuth 连接计算后台认证
 * <br/>固定头部 flag:00 <br />
 * <ul> VariableHead
 * <li>sequence id,可变长度</li>
 * <li>version: byte</li>
 * <li>appAccount: 长度+内容</li>
 * <li>packageName: 长度+内容</li>
 * <li>network: byte</li>
 * <li>platformId: 可变长度</li>
 * <li>sid：string</li>
 * </ul><br/>
 *
 */
public class ConnectExtAuth extends AbstractMessage {

    public byte version = 1;
    public String appAccount;
    public String packageName;
    public byte network;
    public int platformId;
    public String sid;

    public ConnectExtAuth(){
        super(19);
    }

    public ConnectExtAuth(FixedHeader header) {
        super(header);
    }


    @Override
    public byte[] encodeBody() {
        // Starting capacity of 300 bytes for the encoded fields.
        DynamicByteBuffer data = DynamicByteBuffer.allocate(300);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(version);
        data.put(ProtocolUtils.encodeString(appAccount));
        data.put(ProtocolUtils.encodeString(packageName));
        // Network is written as a single raw byte between the package name and the platform id.
        data.put(network);
        ProtocolUtils.encodeVariableNumber(data,platformId);
        data.put(ProtocolUtils.encodeString(sid));
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // Reads follow encodeBody's order exactly; network is read as one byte before the platform
        // id.
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        version = buffer.get();
        appAccount = ProtocolUtils.decodeString(buffer);
        packageName = ProtocolUtils.decodeString(buffer);
        network = buffer.get();
        platformId = (int) ProtocolUtils.decodeVariableNumber(buffer);
        sid = ProtocolUtils.decodeString(buffer);
    }

    @Override
    public EncryptType getEncryptType() {
        // Overrides the base class's symmetrical encryption type with noNeed.
        return EncryptType.noNeed;
    }


}
