/*
 * Heartbeat request message with no body fields, built new or from a decoded header.
 */
package com.alibaba.cpush.codec;

public class PingRequest extends AbstractMessage {
    public PingRequest() {
        super(MessagePacket.PINGREQUEST);
        setHasData(false);
    }

    public PingRequest(FixedHeader fixedHeader) {
        super(fixedHeader);
    }
}
