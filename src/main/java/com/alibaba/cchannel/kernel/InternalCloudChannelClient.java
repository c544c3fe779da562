/*
 * Client for the cloud channel protocol that builds request packets, writes them through a
 * CloudChannelSocketClient and, for most request types, returns a Future resolving to the matching
 * reply. Outgoing requests carry a sequence ID, and replies are looked up by that ID in
 * responseMapping, the map also handed to the ServerCallbackResponseWrapper around the caller's
 * callback. Each Future runs a MessageResponseCallable on the shared pool, which takes a reply
 * already in the map or parks a MessagePacketLock under the ID and waits up to 15 seconds. cancel
 * releases every parked lock; opening, closing and disconnecting call it first.
 */
package com.alibaba.cchannel.kernel;

import com.alibaba.cchannel.config.ServerInfo;
import com.alibaba.cchannel.security.encryption.EncryptType;
import com.alibaba.cchannel.security.encryption.InvalidDataPacket;
import com.alibaba.cchannel.utils.ThreadPoolFactory;
import com.alibaba.cpush.client.ChannelException;
import com.alibaba.cpush.client.CloudChannelClient;
import com.alibaba.cpush.client.ServerCallback;
import com.alibaba.cpush.client.socket.CloudChannelSocketClient;
import com.alibaba.cpush.codec.AbstractMessage;
import com.alibaba.cpush.codec.Attach;
import com.alibaba.cpush.codec.AttachACK;
import com.alibaba.cpush.codec.AttachExtAuth;
import com.alibaba.cpush.codec.Connect;
import com.alibaba.cpush.codec.ConnectACK;
import com.alibaba.cpush.codec.ConnectExtAuth;
import com.alibaba.cpush.codec.Detach;
import com.alibaba.cpush.codec.DetachACK;
import com.alibaba.cpush.codec.Disconnect;
import com.alibaba.cpush.codec.FixedHeader;
import com.alibaba.cpush.codec.InnerRequest;
import com.alibaba.cpush.codec.InnerResponse;
import com.alibaba.cpush.codec.MessagePacket;
import com.alibaba.cpush.codec.PingRequest;
import com.alibaba.cpush.codec.PingRequestACK;
import com.alibaba.cpush.codec.PushACK;
import com.alibaba.cpush.codec.Reconnect;
import com.alibaba.cpush.codec.ReconnectACK;
import com.alibaba.cpush.codec.Request;
import com.alibaba.cpush.codec.Response;
import com.alibaba.cpush.codec.support.DynamicByteBuffer;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class InternalCloudChannelClient implements CloudChannelClient {

	/**
	 * Starts at -1 so the first generated ID is 0.
	 */
	private AtomicInteger currentSequenceID = new AtomicInteger(-1);

	/**
	 * Shared with the callback wrapper; each key holds either a received reply or a
	 * MessagePacketLock placeholder for a waiting callable.
	 */
	private Map<Integer, MessagePacket> responseMapping = new ConcurrentHashMap<Integer, MessagePacket>();

	private ServerCallback callback;

	private CloudChannelSocketClient socketClient;

	public InternalCloudChannelClient(ServerCallback callback,
			ServerInfo... serverInfos) {
		// The socket client is given the wrapped callback, not the caller's own.
		this.callback = new ServerCallbackResponseWrapper(callback,
				responseMapping);
		socketClient = new CloudChannelSocketClient(this.callback, serverInfos);
	}

	@Override
	public void openChannel() throws ChannelException {
		// Releases callers still waiting on replies; their Futures return null without a
		// socket-timeout report.
		this.cancel();
		socketClient.openChannel();
	}

	@Override
	public void closeChannel() throws ChannelException {
		this.cancel();
		socketClient.closeChannel();
	}

	@Override
	@Deprecated
	public Future<ConnectACK> connect(final byte version, final byte network,
			final int appID, final String appKey, final String account,
			final String packageName) throws ChannelException {

		Connect conn = new Connect();
		conn.sequenceID = generateSequenceID();

		conn.appID = appID;
		conn.appKey = appKey;
		conn.network = network;
		conn.version = version;
		conn.appAccount = account;
		conn.packageName = packageName;

		// 准备发送请求
		socketClient.sendMessage(conn);

		// 策略是生产一个task放入线程池，等待响应包
		FutureTask<ConnectACK> task = new FutureTask<ConnectACK>(
				new MessageResponseCallable<ConnectACK>(callback,
						responseMapping, conn));

		// The packet is sent before the waiting task is queued, so a reply may already be in
		// responseMapping when the callable starts; call() checks for that first.
		ThreadPoolFactory.getMultiThreadPool().submit(task);

		return task;
	}

	@Override
	public Future<ConnectACK> connectWithSID(byte version, byte network,
			int platformId, String sid, String account, String packageName)
			throws ChannelException {
		ConnectExtAuth conn = new ConnectExtAuth();
		conn.sequenceID = generateSequenceID();

		// 4.填充Connect包
		conn.network = network;
		conn.version = version;
		conn.platformId = platformId;
		conn.sid = sid;
		conn.appAccount = account;
		conn.packageName = packageName;

		// 5.准备发送数据
		socketClient.sendMessage(conn);

		// 6.策略是生产一个task放入线程池，等待响应包
		FutureTask<ConnectACK> task = new FutureTask<ConnectACK>(
				new MessageResponseCallable<ConnectACK>(callback,
						responseMapping, conn));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		// 7.返回任务对象
		return task;
	}

	@Override
	public Future<ReconnectACK> reconnect(final byte version,
			final byte network, final String deviceID,
			final String connectionToken, final boolean ipChanged)
			throws ChannelException {

		Reconnect request = new Reconnect();
		request.version = version;
		request.sequenceID = generateSequenceID();
		request.network = network;
		request.deviceID = deviceID;
		request.connectionToken = connectionToken;
		// 是否切换Ip，1为true，0为false
		request.ipSwitch = (byte) (ipChanged ? 1 : 0);

		// 加密payload（null no aes）
		request.encryptPayload(null);
		socketClient.sendMessage(request);

		// 策略是生产一个task放入线程池，等待响应包
		FutureTask<ReconnectACK> task = new FutureTask<ReconnectACK>(
				new MessageResponseCallable<ReconnectACK>(callback,
						responseMapping, request));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		// 7.返回任务对象
		return task;
	}

	@Override
	public void disconnect() throws ChannelException {
		// Pending waits are released before the Disconnect packet is sent and the socket closed.
		this.cancel();
		socketClient.sendMessage(new Disconnect());
		socketClient.closeChannel();
	}

	@Override
	public boolean isConnected() {
		// Reports false when no socket client exists.
		return socketClient != null ? socketClient.isConnected() : false;
	}

	@Override
	@Deprecated
	public Future<AttachACK> attach(byte version, int appID, String appKey,
			String account, String packageName) throws ChannelException {

		Attach attach = new Attach();
		attach.sequenceID = generateSequenceID();
		attach.version = version;
		attach.appID = appID;
		// The key argument is stored in the packet's appSecret field.
		attach.appSecret = appKey;
		attach.appAccount = account;
		attach.packageName = packageName;

		socketClient.sendMessage(attach);

		FutureTask<AttachACK> task = new FutureTask<AttachACK>(
				new MessageResponseCallable<AttachACK>(callback,
						responseMapping, attach));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		return task;
	}

	@Override
	public Future<AttachACK> attachWithSID(byte version, int platformId,
			String sid, String account, String packageName)
			throws ChannelException {

		// 4.填充AttachExtAuth包
		AttachExtAuth attach = new AttachExtAuth();
		attach.sequenceID = generateSequenceID();
		attach.version = version;
		attach.platformId = platformId;
		attach.sid = sid;
		attach.appAccount = account;
		attach.packageName = packageName;

		// 5.准备发送数据
		socketClient.sendMessage(attach);

		// 6.策略是生产一个task放入线程池，等待响应包
		FutureTask<AttachACK> task = new FutureTask<AttachACK>(
				new MessageResponseCallable<AttachACK>(callback,
						responseMapping, attach));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		// 7.返回任务对象
		return task;
	}

	@Override
	public Future<DetachACK> detach(final int appID) throws ChannelException {

		Detach detach = new Detach();
		detach.sequenceID = generateSequenceID();

		detach.appID = appID;

		socketClient.sendMessage(detach);

		// 策略是生产一个task放入线程池，等待响应包
		FutureTask<DetachACK> task = new FutureTask<DetachACK>(
				new MessageResponseCallable<DetachACK>(callback,
						responseMapping, detach));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		// 7.返回任务对象
		return task;
	}

	@Override
	public void ping() throws ChannelException {
		// Ping, pong and push acknowledgements are fire-and-forget: no sequence ID is assigned and
		// no reply is awaited.
		socketClient.sendMessage(new PingRequest());
	}

	@Override
	public void pong() throws ChannelException {
		socketClient.sendMessage(new PingRequestACK());
	}

	@Override
	public void pushAck(long msgId, int appID, byte confirmType)
			throws ChannelException {

		PushACK pushAck = new PushACK();
		pushAck.messageID = msgId;
		pushAck.appID = appID;
		pushAck.type = confirmType;

		socketClient.sendMessage(pushAck);
	}

	@Override
	public Future<InnerResponse> innerRequest(String url, String requestBody)
			throws ChannelException {

		InnerRequest request = new InnerRequest();
		request.sequenceID = generateSequenceID();

		request.url = url;
		request.requestBody = requestBody;

		socketClient.sendMessage(request);

		FutureTask<InnerResponse> task = new FutureTask<InnerResponse>(
				new MessageResponseCallable<InnerResponse>(callback,
						responseMapping, request));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		return task;
	}

	@Override
	public Future<Response> request(byte version, int platformId, String sid,
			byte[] payload) throws ChannelException {

		// Unlike the other request builders, this one leaves sequenceID at the packet's own value,
		// and the callable waits under that value.
		Request request = new Request();
		request.version = (short) version;
		request.platformId = platformId;
		request.sid = sid;
		request.payload = payload;

		socketClient.sendMessage(request);

		FutureTask<Response> task = new FutureTask<Response>(
				new MessageResponseCallable<Response>(callback,
						responseMapping, request));

		ThreadPoolFactory.getMultiThreadPool().submit(task);

		return task;
	}

	@Override
	public void cancel() {
		// Walks a live view of the concurrent map. Only MessagePacketLock placeholders are
		// released, with the cancel flag set, and entries stay in place for the waiting callables
		// to remove.
		Collection<MessagePacket> tmpResponses = responseMapping.values();
		for (MessagePacket response : tmpResponses) {
			if (response instanceof MessagePacketLock) {
				try {
					((MessagePacketLock) response).countDown(true);
				} catch (Throwable e) {
					// ignore
				}
			}
		}
	}

	private int generateSequenceID() {
		// IDs run 0, 1, 2 and so on. When the increment reaches Integer.MAX_VALUE, the counter is
		// reset and 0 is returned instead, so the value never becomes negative.
		int result = currentSequenceID.addAndGet(1);
		if (result >= Integer.MAX_VALUE) {
			currentSequenceID.set(0);
			result = 0;
		}
		return result;
	}

	/**
	 * Waits for the reply to one sent message, matched by its sequenceID, and returns it as T, or
	 * null when none arrives.
	 */
	public class MessageResponseCallable<T extends AbstractMessage> implements
			Callable<T> {

		private ServerCallback callback;
		private Map<Integer, MessagePacket> responseMapping;
		private AbstractMessage message;

		public MessageResponseCallable(ServerCallback callback,
				Map<Integer, MessagePacket> responseMapping,
				AbstractMessage message) {
			this.callback = callback;
			this.responseMapping = responseMapping;
			this.message = message;
		}

		@SuppressWarnings("unchecked")
		@Override
		public T call() throws Exception {

			// 如果已经有结果，直接返回
			T response = (T) responseMapping.remove(message.sequenceID);
			if (response != null)
				return response;

			// 如果没有结果，创建一个锁等待结果
			MessagePacketLock lock = new MessagePacketLock();
			// The lock is stored under the ID so a later reply or cancel can find this waiter; the
			// wait lasts at most 15000 ms.
			responseMapping.put(message.sequenceID, lock);
			// 结果是否超时
			boolean timeout = !lock.await(15 * 1000);
			// 结果是否被取消
			response = (T) responseMapping.remove(message.sequenceID);
			// Finding the lock itself, or nothing, means no real reply replaced the placeholder.
			if (response == null || response instanceof MessagePacketLock) {
				// A socket timeout is reported when the wait expired, or when the lock was
				// released without cancel; a cancel that arrives before the deadline returns null
				// silently.
				if (timeout || !lock.isCanceled()) {
					callback.onSocketTimeout();
				}
				return null;
			}

			return response;
		}
	}

	/**
	 * Placeholder kept in responseMapping while a callable waits; it is never encoded or decoded,
	 * so the codec methods throw UnsupportedOperationException.
	 */
	public static class MessagePacketLock extends AbstractMessage {

		private CountDownLatch countDownLatch = new CountDownLatch(1);

		private boolean canceled = false;

		public MessagePacketLock() {
			super(null);
		}

		public MessagePacketLock(int messageType) {
			super(messageType);
		}

		public MessagePacketLock(FixedHeader header) {
			super(header);
		}

		@Override
		public byte[] encodeBody() {
			throw new UnsupportedOperationException();
		}

		@Override
		public void decodeBody(DynamicByteBuffer buffer)
				throws InvalidDataPacket {
			throw new UnsupportedOperationException();
		}

		@Override
		public EncryptType getEncryptType() {
			throw new UnsupportedOperationException();
		}

		/**
		 * The cancel flag is set before the latch is released, so the woken waiter reads it.
		 */
		public void countDown(boolean cancel) {
			this.canceled = cancel;
			this.countDownLatch.countDown();
		}

		/**
		 * Returns false when the time runs out before countDown.
		 */
		private boolean await(long time) throws InterruptedException {
			return this.countDownLatch.await(time, TimeUnit.MILLISECONDS);
		}

		public boolean isCanceled() {
			return canceled;
		}
	}
}
