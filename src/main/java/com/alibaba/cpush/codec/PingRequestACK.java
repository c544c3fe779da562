/*
 * Reply to a heartbeat request; like the request, it carries only the header and no body fields.
 */
package com.alibaba.cpush.codec;

public class PingRequestACK extends AbstractMessage {
    public PingRequestACK() {
        super(MessagePacket.PINGREQUEST_ACK);
        setHasData(false);
    }

    public PingRequestACK(FixedHeader fixedHeader) {
        super(fixedHeader);
    }
}
