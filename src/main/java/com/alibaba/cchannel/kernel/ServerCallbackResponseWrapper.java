/*
 * Forwards every server event to a wrapped ServerCallback and, for replies, also updates a shared
 * table from sequence ID to packet. When a table entry is a MessagePacketLock, a reply with that
 * sequenceID takes its place and the lock is counted down, so a thread blocked on it can continue.
 * Events are handled only when the wrapped callback is non-null. With a null callback nothing
 * happens, and no lock is counted down. onUnknownSession releases all pending locks and empties
 * the table before it forwards the event.
 */
package com.alibaba.cchannel.kernel;

import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.codec.AbstractMessage;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.Push;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.UnknownSession;

import java.util.Map;

class ServerCallbackResponseWrapper implements ServerCallback {

    /**
     * The wrapped callback, which may be null. If it is null, every event is dropped, including
     * the table updates.
     */
    private ServerCallback callback;

    /**
     * Shared with the code that sends requests and keyed by sequenceID. Entries that are
     * MessagePacketLock instances are waiting requests; other entries are replies already
     * received.
     */
    private Map<Integer, MessagePacket> responseMapping;

    public ServerCallbackResponseWrapper(ServerCallback callback, Map<Integer, MessagePacket> responseMapping) {
        this.callback = callback;
        this.responseMapping = responseMapping;
    }

    public void onChannelOpening() {
        if (callback != null) {
            callback.onChannelOpening();
        }
    }

    public void onChannelOpened() {
        if (callback != null) {
            callback.onChannelOpened();
        }
    }

    public void onChannelBroken() {
        if (callback != null) {
            callback.onChannelBroken();
        }
    }

    public void onSocketTimeout() {
        if (callback != null) {
            callback.onSocketTimeout();
        }
    }

    public void onChannelOpenFailed(Exception exception) {
        if (callback != null) {
            callback.onChannelOpenFailed(exception);
        }
    }

    public void onPing(PingRequest request) {
        if (callback != null) {
            callback.onPing(request);
        }
    }

    public void onPingResponse(PingRequestACK response) {
        if (callback != null) {
            callback.onPingResponse(response);
        }
    }

    public void onPush(Push message) {
        if (callback != null) {
            callback.onPush(message);
        }
    }

    public void onUnknownSession(UnknownSession response) {
        if (callback != null) {
            // process waiting responses
            for (Map.Entry<Integer, MessagePacket> entry : responseMapping.entrySet()) {
                MessagePacket value = entry.getValue();

                if (value instanceof InternalCloudChannelClient.MessagePacketLock) {

                    notifyMessageLock(value);
                }
            }

            responseMapping.clear();
            callback.onUnknownSession(response);
        }
    }

    @Override
    public void onInvalidDataPacket(InvalidDataPacket invalidDataPacket) {
        if (callback != null) {
            callback.onInvalidDataPacket(invalidDataPacket);
        }
    }

    public void onConnect(ConnectACK response) {
        if (callback != null) {

            // The same order holds in each ACK handler here: the table is updated and any waiter
            // released before the wrapped callback sees the reply. A null table skips only that
            // step.
            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onConnect(response);
        }
    }

    public void onReconnect(ReconnectACK response) {
        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onReconnect(response);
        }
    }

    public void onAttach(AttachACK response) {
        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onAttach(response);
        }
    }

    public void onDetach(DetachACK response) {
        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onDetach(response);
        }
    }

    public void onInnerResponse(InnerResponse response) {
        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onInnerResponse(response);
        }
    }

    public void onResponse(Response response) {
        if (callback != null) {

            if (responseMapping != null) {
                processResponse(response);
            }

            callback.onResponse(response);
        }
    }

    /**
     * The reply is put into the table before the lock is counted down, so it is already stored
     * when the waiter wakes. For example, if sequence 7 maps to a lock, entry 7 becomes the reply
     * and the lock is released. If nothing was stored under 7, the reply is still stored and the
     * null lookup result is ignored.
     */
    private void processResponse(AbstractMessage response) {
        int sequenceID = response.sequenceID;

        MessagePacket messagePacketLock = responseMapping.get(sequenceID);
        responseMapping.put(sequenceID, response);

        notifyMessageLock(messagePacketLock);
    }

    /**
     * The instanceof test also rejects null and ordinary replies, so only real locks are counted
     * down, each with the argument false.
     */
    private void notifyMessageLock(MessagePacket packet) {
        if (packet instanceof InternalCloudChannelClient.MessagePacketLock) {
            // unlatch
            ((InternalCloudChannelClient.MessagePacketLock) packet).countDown(false);
        }
    }
}
