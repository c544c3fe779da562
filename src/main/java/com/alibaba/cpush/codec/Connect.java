/*
 * Builds and parses the body of message type 1. Part of the body is encrypted inside the body
 * itself. encodeBody writes the version, then a one-byte length and the RSA-encrypted seed key,
 * then the remaining fields encrypted by the security box. decodeBody reverses this. It decrypts
 * the seed key with the black-box provider's RSA, decrypts the rest with AES keyed by that seed
 * through a provider chosen by the version byte, and then parses the inner fields. Because the
 * body carries its own encryption, getEncryptType reports noNeed.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBox;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.io.UnsupportedEncodingException;

/**
 * 建立连接请求报文<br/>
 * 固定头部 flag:00 <br />
 * 消息体<br/>
 * <ul><br/>
 * <li>协议版本 : byte</li> <li>随机数长度 : byte<br/></li>
 * <li>随机数：外部服务器公钥加密</li>
 * <li>Data：AES算法加密，Key为随机数，Data包括如下数据<br/>
 * <ul>  Data
 * <li>sequence id</li>
 * <li>网络类型：byte</li>
 * <li>deviceID：length + content</li>
 * <li>app id: 可变长度</li>
 * <li>app key：length + content</li>
 * <li>app账号： length + content</li>
 * <li>包名：length + content</li>
 * </ul><br/>
 * </ul><br/>
 */
@Deprecated
public class Connect extends AbstractMessage {

    public byte version = 1;
    public String seedKey;
    public String deviceID;
    public int appID;
    public String appKey;
    public String appAccount;
    public String packageName;
    /**
     * 网络类型
     */
    public byte network;

    public Connect() {
        super(1);
    }

    public Connect(FixedHeader header) {
        super(header);
    }

    @Override
    public byte[] encodeBody() {
        // Outer buffer holds the plain version, the key length, the encrypted key and the
        // encrypted data, in that order.
        DynamicByteBuffer payload = DynamicByteBuffer.allocate(300);
        // 协议版本
        payload.put(version);
        //注意在payload，需要做加密的
        DynamicByteBuffer data = DynamicByteBuffer.allocate(200);
        // The same security box encrypts both the seed key and the inner payload.
        SecurityBox securityBox = SecurityBoxHolder.getSecurityBox();
        try {
            // The seed key must be set before encoding; a null seedKey throws NullPointerException
            // here.
            byte[] encryptSeekKey = securityBox.encryptWithRSA(seedKey.getBytes(CHARSET));
            // A one-byte length comes before the encrypted key, so decodeBody knows how many bytes
            // to read.
            payload.put((byte) encryptSeekKey.length);
            payload.put(encryptSeekKey);
        } catch (UnsupportedEncodingException ignore) {
        }
        // Inner fields follow; their order must match the reads after decryption in decodeBody.
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(network);
        data.put(ProtocolUtils.encodeString(deviceID));
        ProtocolUtils.encodeVariableNumber(data, appID);
        data.put(ProtocolUtils.encodeString(appKey));
        data.put(ProtocolUtils.encodeString(appAccount));
        data.put(ProtocolUtils.encodeString(packageName));
        // Only the inner data buffer is encrypted here; version and key stay outside it.
        byte[] encryptData = securityBox.encryptPayload(data.array());
        payload.put(encryptData);
        return payload.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        // 协议版本
        version = buffer.get();
        // 用私钥解密随机数, 随机数的长度1B
        int seedKeyLength = buffer.get();
        // The array is sized from the length byte just read, so get fills exactly the encrypted
        // key.
        byte[] encryptSeedKey = new byte[seedKeyLength];
        buffer.get(encryptSeedKey);
        // The seed key is decrypted with the black-box provider, not the one chosen by version
        // below.
        SecurityServiceProvider securityServiceProvider = SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider();
        try {
            // Decoding with the same single-byte charset used in encodeBody restores the seed as a
            // string for use as the AES key.
            seedKey = new String(securityServiceProvider.decryptWithRSA(encryptSeedKey), CHARSET);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is turned into an unchecked exception, so decodeBody still
            // declares only InvalidDataPacket.
            throw new RuntimeException(e);
        }
        // 解密剩余的可变长度的协议头部
        byte[] encryptData = new byte[buffer.remaining()];
        buffer.get(encryptData);
        // The provider is picked by the version read first, which is why version must be decoded
        // before anything else.
        encryptData = SecurityServiceHelper.getInstance().getSecurityServiceProvider(version)
                .decryptDataWithAES(encryptData, seedKey);
        // Decrypted bytes are wrapped in a new buffer so the inner fields can be parsed with the
        // same helpers.
        DynamicByteBuffer payload = new DynamicByteBuffer(encryptData);
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(payload);
        network = payload.get();
        deviceID = ProtocolUtils.decodeString(payload);
        appID = (int) ProtocolUtils.decodeVariableNumber(payload);
        appKey = ProtocolUtils.decodeString(payload);
        appAccount = ProtocolUtils.decodeString(payload);
        packageName = ProtocolUtils.decodeString(payload);
    }

    @Override
    public EncryptType getEncryptType() {
        // The body is already encrypted by encodeBody, so no further encryption type is reported.
        return EncryptType.noNeed;
    }

    @Override
    public String toString() {
        return super.toString() + "; Connect [version="
                + version + ", seedKey=" + seedKey + ", deviceID=" + deviceID
                + ", appID=" + appID + ", appKey=" + appKey + ", appAccount="
                + appAccount + ", packageName=" + packageName + ", network="
                + network + "]";
    }
}
