/*
 * Base for the protocol's messages: it owns the FixedHeader shared with each subclass and exposes
 * the header's flags through getters and setters that read and write header fields directly, so
 * changes show up when the header is generated. Subclasses override encodeBody and decodeBody to
 * write and read their own fields after the header. The defaults here produce a null body and read
 * nothing. Messages report symmetrical encryption unless a subclass overrides getEncryptType.
 */
package com.alibaba.cpush.codec;

import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

public abstract class AbstractMessage implements MessagePacket {


    /**
     * Single-byte charset used to turn strings into bytes and back, so each char from 0 to 255
     * maps to exactly one byte.
     */
    public static final String CHARSET = "ISO-8859-1";
    /**
     * Public and mutable; subclasses write it first in their bodies and set it again in
     * decodeBody.
     */
    public int sequenceID = 0;
    /**
     * 固定部分头
     */
    protected FixedHeader fixedHeader;

    public AbstractMessage(FixedHeader fixedHeader) {
        this.fixedHeader = fixedHeader;
    }

    /**
     * FixedHeader throws IllegalArgumentException for a type above 31.
     */
    public AbstractMessage(int messageType) {
        this(new FixedHeader(messageType));
    }

    @Override
    public byte[] encodeBody() {
        // Null, not an empty array, is returned for messages that do not override this, so callers
        // must handle a missing body.
        return null;
    }

    @Override
    public void decodeBody(DynamicByteBuffer buffer) throws InvalidDataPacket {
    }

    public long getRemainLength() {
        return fixedHeader.remainLength;
    }

    /**
     * 最后一帧标记复用固定头部的compress位
     */
    public boolean isLastFrame() {
        return fixedHeader.compress;
    }

    public void setLastFrame(boolean lastFrame) {
        fixedHeader.compress = lastFrame;
    }

    public int getQosLevel() {
        return fixedHeader.qosLevel;
    }

    public void setQosLevel(int qosLevel) {
        fixedHeader.qosLevel = qosLevel;
    }

    public boolean hasData() {
        return fixedHeader.hasData;
    }

    public void setHasData(boolean hasData) {
        fixedHeader.hasData = hasData;
    }

    public int getMessageType() {
        return fixedHeader.messageType;
    }

    public FixedHeader getFixedHeader() {
        return fixedHeader;
    }

    @Override
    public EncryptType getEncryptType() {
        return EncryptType.symmetrical;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + fixedHeader +
                ", sequenceID=" + sequenceID +
                "}";
    }
}
