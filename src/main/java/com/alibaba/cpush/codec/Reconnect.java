/*
 * Reconnect request carrying a device identity and a session token. The device ID is RSA-encrypted
 * in the open part of the body. The sequenceID, network type and connection token go into a
 * separate payload encrypted by the security box. Senders must call encryptPayload before
 * encodeBody. Receivers call decodeBody, which recovers the device ID, and then decryptPayload
 * with the seed key to fill the other fields.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.security.encryption.SecurityBoxHolder;
import com.alibaba.cchannel.security.encryption.SecurityServiceHelper;
import com.alibaba.cchannel.security.encryption.SecurityServiceProvider;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

import java.io.UnsupportedEncodingException;

/**
 * 重新连接<br/>
 *
 */
public class Reconnect extends AbstractMessage {
    /**
     * 版本号<br/>
     */
    public byte version = 1;
    /**
     * 网络类型
     */
    public byte network;
    /**
     * 设备的唯一标示
     */
    public String deviceID;
    /**
     * 通信凭证
     */
    public String connectionToken;
    /**
     * payload data
     */
    private byte[] payload;
    /**
     * 是否动态切换IP重连
     */
    public byte ipSwitch;

    public Reconnect() {
        super(MessagePacket.RECONNECT);
    }

    public Reconnect(FixedHeader fixedHeader) {
        super(fixedHeader);
    }

    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(128);
        data.put(version);
        try {
            // ISO-8859-1 maps each char to one byte, so the ID survives the RSA round trip
            // unchanged; that charset is always available, so the catch below only wraps a checked
            // exception.
            byte[] encryptDeviceID = SecurityBoxHolder.getSecurityBox().encryptWithRSA(deviceID.getBytes("ISO-8859-1"));
            // A single byte holds the ciphertext length, which decodeBody reads back to know how
            // many bytes to take before ipSwitch.
            data.put((byte) encryptDeviceID.length);
            data.put(encryptDeviceID);
            data.put(ipSwitch);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        // payload stays null until encryptPayload has run.
        data.put(payload);
        return data.array();
    }

    @Override
    public EncryptType getEncryptType() {
        // noNeed because the sensitive parts are encrypted inside this class: RSA for the device
        // ID and the security box for the payload.
        return EncryptType.noNeed;
    }

    /**
     * 加密有效负载部分
     */
    public void encryptPayload(String seedKey) {
        // Builds the plain payload in the layout decryptPayload reads: sequenceID, one network
        // byte, then the encoded token.
        DynamicByteBuffer data = DynamicByteBuffer.allocate(80);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        data.put(network);
        data.put(ProtocolUtils.encodeString(connectionToken));
        payload = SecurityBoxHolder.getSecurityBox().encryptPayload(data.array());
    }

    @Override
    public void decodeBody(DynamicByteBuffer data) throws InvalidDataPacket {
        version = data.get();
        int deviceIDLength = data.get();
        byte[] encryptSeedKey = new byte[deviceIDLength];
        data.get(encryptSeedKey);
        try {
            // Uses the black-box provider here, not the provider chosen by connection version in
            // decryptPayload.
            SecurityServiceProvider securityServiceProvider = SecurityServiceHelper.getInstance().getBlackBoxSecurityServiceProvider();
            deviceID = new String(securityServiceProvider.decryptWithRSA(encryptSeedKey), "ISO-8859-1");
            ipSwitch = data.get();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        payload = new byte[data.remaining()];
        data.get(payload);
    }

    /**
     * 解密有效负载部分
     *
     * @see com.alibaba.cchannel.security.encryption.SecurityServiceProvider
     */
    public void decryptPayload(String seedKey, byte conVersion) throws InvalidDataPacket {
        // conVersion picks which provider AES-decrypts the payload with seedKey; fields are then
        // read in the order encryptPayload wrote them.
        SecurityServiceProvider securityServiceProvider = SecurityServiceHelper.getInstance().getSecurityServiceProvider(conVersion);
        DynamicByteBuffer data = new DynamicByteBuffer(securityServiceProvider.decryptDataWithAES(payload, seedKey));
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(data);
        network = data.get();
        connectionToken = ProtocolUtils.decodeString(data);
    }

    @Override
    public String toString() {
        return "Reconnect{" +
                "deviceID='" + deviceID + '\'' +
                ", connectionToken='" + connectionToken + '\'' +
                ",ipSwitch:" + ipSwitch +
                ",network:" + network +
                ",version:" + version +
                '}';
    }

}
