/*
 * Builds and parses the header that precedes every message. One byte packs a five-bit type with
 * the compress, QoS and has-data flags. It may be followed by a variable-length remaining length.
 * One constructor builds a header for sending, and generateFixedHeader turns it into bytes.
 * Another takes a buffer and decodes straight away, leaving the buffer positioned at the body.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;
import com.alibaba.cpush.codec.support.ProtocolUtils;

/**
 * 固定部分头<br/>
 * 第一个字节：<br/>
 * <ul>
 * <li>高5位：消息类型(0-31)</li>
 * <li>第2位：compress 标记</li>
 * <li>第1位：QoS 标记</li>
 * <li>第0位：是否包含可变头部或者消息体</li>
 * </ul>
 * 当剩余长度大于0时，其后紧跟可变长度编码的剩余长度(小于1Mb)。<br/>
 */
public class FixedHeader {
    /**
     * 剩余长度
     */
    public long remainLength;
    /**
     * 消息二级协议标准的type
     */
    public int messageType = -1;
    /**
     * 是否经过加密或者压缩
     */
    public boolean compress;
    /**
     * Only 1 sets the QoS bit in generateFixedHeader; any other value clears it, and decoding
     * yields 0 or 1.
     */
    public int qosLevel = 1;
    /**
     * 是否有不定长可变头部或者消息体
     */
    public boolean hasData = true;
    /**
     * Set only by the decoding constructor; headers built for sending leave it null.
     */
    private DynamicByteBuffer buffer;

    public FixedHeader(int messageType) {
        // Types must fit in five bits, since they are shifted into the top of the header byte.
        if (messageType > 0x1f) {
            throw new IllegalArgumentException(" message type is big than 31");
        }
        this.messageType = messageType;
    }

    /**
     * Decoding happens in the constructor, so the buffer's position moves past the header as soon
     * as the object exists.
     */
    public FixedHeader(DynamicByteBuffer buffer) throws InvalidDataPacket {
        this.buffer = buffer;
        decodeFixHead();
    }

    /**
     * The int remainLength widens to the long field.
     */
    public FixedHeader(int messageType, boolean compress, int qosLevel,
                       boolean hasData, int remainLength) {
        this(messageType);
        this.compress = compress;
        this.qosLevel = qosLevel;
        this.hasData = hasData;
        this.remainLength = remainLength;
    }

    public byte[] generateFixedHeader() {
        // Flags fill bits 0 to 2: has-data 0x01, QoS 0x02, compress 0x04.
        byte header = 0;
        if (hasData) {
            header = 1;
        }
        if (qosLevel == 1) {
            header |= 0x02;
        }
        if (compress) {
            header |= 0x04;
        }
        // Type goes in bits 3 to 7. For example, type 2 with has-data and QoS 1 gives 16 | 0x02 |
        // 0x01 = 0x13.
        header = (byte) (messageType << 3 | header);
        byte[] bs;
        // With a length of zero or below, the header is a single byte and no length follows.
        if (remainLength > 0) {
            // The limit is 1024 * 1024 = 1048576 bytes; anything at or above it throws.
            if (remainLength >= 1024 * 1024) {
                throw new IllegalArgumentException("remain length is great than 1 Mb");
            }
            byte[] remainLengthValues = encodeRemainLength();
            bs = new byte[remainLengthValues.length + 1];
            bs[0] = header;
            // The encoded length is copied right after the type/flag byte.
            System.arraycopy(remainLengthValues, 0, bs, 1, remainLengthValues.length);
        } else {
            bs = new byte[1];
            bs[0] = header;
        }
        return bs;
    }

    private void decodeFixHead() throws InvalidDataPacket {
        // An empty buffer leaves every field at its default.
        if (buffer.hasRemaining()) {
            byte header = buffer.get();
            // Masking with 0xf8 keeps bits 3 to 7 after sign extension, so 0x13 decodes to type 2.
            messageType = (header & 0xf8) >> 3;
            if (messageType < 0 || messageType >= (0x1F + 1)) {
                throw new InvalidDataPacket("unknow_packet");
            }
            hasData = (header & 0x01) == 1;
            // QoS becomes the value of bit 1, so 0 or 1.
            qosLevel = (header & 0x02) >> 1;
            compress = (header & 0x04) >> 2 == 1;
            // The remaining length is read only when has-data is set and more than two bytes
            // remain; otherwise it stays 0.
            if (hasData && buffer.remaining() > 2) {
                remainLength = decodeRemainLength();
            }
        }
    }

    private byte[] encodeRemainLength() {
        return ProtocolUtils.encodeVariableNumber(remainLength);
    }

    protected long decodeRemainLength() {
        return ProtocolUtils.decodeVariableNumber(buffer);
    }

    @Override
    public String toString() {
        return "FixedHeader{" +
                "remainLength=" + remainLength +
                ", messageType=" + messageType +
                ", compress=" + compress +
                ", qosLevel=" + qosLevel +
                ", hasData=" + hasData +
                '}';
    }
}
