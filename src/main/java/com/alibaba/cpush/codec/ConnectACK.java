/*
 * Encodes and decodes the body of message type 2, the reply to a connect. Both methods use the
 * same order: sequence id, one status byte, token and IP strings, a two-byte keepAlive, the SDK
 * path string, and a variable-length app id. The field defaults (success, keepAlive 240) apply
 * only until decodeBody overwrites them.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 建立连接回执报文
 * <br/> 可变头部， flag:00<br/>
 * <ul> VariableHead <br/>
 * <li>sequence id</li>
 * <li>returnCode: byte</li>
 * <li>connectionToken: length+内容</li>
 * <li>suggestionIPs: length+内容, ip之间使用;进行分割</li>
 * <li>keepAlive: 2B</li>
 * <li>latestSDKPath:length+内容</li>
 * <li>appId : 可变长度</li>
 * </ul><br/>
 */
public class ConnectACK extends AbstractMessage {
    /**
     * Starts as success; decodeBody replaces it with StatusCode.from on the received byte.
     */
    public StatusCode statusCode = StatusCode.success;
    /** 后台下发的Token信息，可用此结构作为连接ID */
    public String connectionToken;
    /**IP 多个ip 以分号分割 203.0.113.1;203.0.113.2;203.0.113.3*/
    public String suggestionIPs;

    /**
     * Fixed two bytes on the wire, so values above 32767 cannot be sent.
     */
    public short keepAlive = 240;

    public String latestSDKPath;

    public int appID;


    public ConnectACK() {
        super(2);
    }

    public ConnectACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }


    @Override
    public byte[] encodeBody() {
        DynamicByteBuffer data = DynamicByteBuffer.allocate(256);
        ProtocolUtils.encodeVariableNumber(data, sequenceID);
        // The status code is cast to one byte, so codes must fit in a byte to round-trip through
        // StatusCode.from.
        data.put((byte) statusCode.code());
        data.put(ProtocolUtils.encodeString(connectionToken));
        data.put(ProtocolUtils.encodeString(suggestionIPs));
        // A fixed-width short, unlike the variable-length numbers around it; decodeBody must read
        // it with getShort.
        data.putShort(keepAlive);
        data.put(ProtocolUtils.encodeString(latestSDKPath));
        ProtocolUtils.encodeVariableNumber(data,appID);
        return data.array();
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
        sequenceID = (int) ProtocolUtils.decodeVariableNumber(buffer);
        // The raw byte is mapped back to a StatusCode here.
        statusCode = StatusCode.from(buffer.get());
        connectionToken = ProtocolUtils.decodeString(buffer);
        suggestionIPs = ProtocolUtils.decodeString(buffer);
        // Reads exactly two bytes to match putShort in encodeBody.
        keepAlive = buffer.getShort();
        latestSDKPath = ProtocolUtils.decodeString(buffer);
        appID = (int) ProtocolUtils.decodeVariableNumber(buffer);
    }

    @Override
    public String toString() {
        return super.toString() + "; ConnectACK{" +
                "statusCode=" + statusCode +
                ", connectionToken='" + connectionToken + '\'' +
                ", suggestionIPs='" + suggestionIPs + '\'' +
                ",latestSDKPath:" + latestSDKPath +
                '}';
    }
}
