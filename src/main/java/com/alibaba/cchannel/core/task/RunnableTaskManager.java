/*
 * Runs RunnableTask jobs off the calling thread and reports each outcome to a RunnableCallback,
 * failing it with RunnableTimeoutException once its deadline passes. Async work goes to the shared
 * thread pool when the remote service says it is ready. Otherwise it waits in runnableTasks until
 * executeAsyncTasks drains it. Tracked jobs also sit in delayTaskQueue as DelayedItems, which a
 * daemon checker thread polls for expired deadlines. executeTask is the blocking variant, waiting
 * on a latch for one dedicated thread.
 */
package com.alibaba.cchannel.core.task;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.alibaba.cchannel.CloudChannelConstants;
import com.alibaba.cchannel.core.IChannelService;
import com.alibaba.cchannel.utils.ThreadPoolFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 异步任务管理器<br>
 * 
 */

public class RunnableTaskManager {

	/**
	 * Daemon thread running checkTimeoutTask; replaced only when absent or dead.
	 */
	private Thread backgroundTaskCheckerThread;

	/**
	 * Jobs deferred until the service is ready, keyed by task object. Adding the same task twice
	 * keeps only the newer item here, while both items stay in the delay queue.
	 */
	private Map<RunnableTask, DelayedItem> runnableTasks = new ConcurrentHashMap<RunnableTask, DelayedItem>();

	/**
	 * Deadline tracker for pending and running jobs; poll returns only items whose delay has
	 * expired.
	 */
	private DelayQueue<DelayedItem> delayTaskQueue = new DelayQueue<DelayedItem>();

	private IChannelService remoteService;

	public RunnableTaskManager() {
	}

	/**
	 * 启动检查超时的线程
	 */
	public void startCheckThread() {
		// The checker loop exits as soon as the queue is empty, so it is restarted here whenever
		// an item is added and no live checker exists.
		if (this.delayTaskQueue.size() >= 1
				&& (this.backgroundTaskCheckerThread == null || !this.backgroundTaskCheckerThread
						.isAlive())) {
			this.backgroundTaskCheckerThread = new Thread(new Runnable() {
				public void run() {
					checkTimeoutTask();
				}
			}, "backgroundTaskCheckerThread");
			/**
			 * 设置任务为后台线程, 如果线程是后台线程，当没有其它线程处理工作时此线程会自动退出<br>
			 * 注意: 这个线程必须在queue当中有任务对象时才执行，否则应该停止
			 */
			this.backgroundTaskCheckerThread.setDaemon(true);
			this.backgroundTaskCheckerThread.start();
		}
	}

	public void executeAsyncTasks(final Handler handler) {

		// Iterates a copy so entries can be removed from the concurrent map during the loop; each
		// deferred item keeps its original deadline in the delay queue.
		Map<RunnableTask, DelayedItem> _operations = new HashMap<RunnableTask, DelayedItem>(
				runnableTasks);
		for (Map.Entry<RunnableTask, DelayedItem> entity : _operations
				.entrySet()) {
			RunnableTask operation = entity.getKey();
			DelayedItem delayedItem = entity.getValue();
			this.doExecuteAsyncTask(handler, delayedItem);
			this.runnableTasks.remove(operation);
		}
	}

	public void executeAsyncTask(Handler handler,
			final RunnableTask runnableTask, final RunnableCallback runnable) {
		this.executeAsyncTask(handler, runnableTask, runnable, false);
	}

	public void executeAsyncTask(Handler handler,
			final RunnableTask runnableTask, final RunnableCallback runnable,
			boolean selfChecked) {

		// Ready means a remote service is set and reports ready; selfChecked callers are failed at
		// once instead of being queued.
		if (this.isReadyForCommunicate()) {
			this.executeAsyncTaskImmediately(handler, runnableTask, runnable);
		} else if (selfChecked) {
			if (runnable != null) {
				runnable.onFailed(new RunnableTimeoutException());
			}
		} else {
			addTask(runnableTask, runnable);
		}

	}

	public void executeAsyncTaskImmediately(Handler handler,
			final RunnableTask task, final RunnableCallback runnable) {

		// Immediate jobs get a fixed 15000 ms deadline rather than the configured response timeout
		// used by addTask.
		DelayedItem delayedItem = new DelayedItem(task, runnable, 15 * 1000L);
		this.delayTaskQueue.add(delayedItem);
		doExecuteAsyncTask(handler, delayedItem);
		this.startCheckThread();
	}

	@SuppressWarnings("unchecked")
	public <T> T executeTask(final RunnableTask<T> task)
			throws TimeoutException, RunnableException {
		// The worker stores either the task's value or its exception in result, then releases the
		// latch. The caller waits at most the configured response timeout, and on timeout the
		// worker thread keeps running. A null return is delivered as null, while a thrown
		// exception is rethrown wrapped in RunnableException.
		final CountDownLatch latch = new CountDownLatch(1);
		final List result = new ArrayList();
		new Thread(new Runnable() {
			public void run() {
				try {
					result.add(task.execute());
				} catch (Exception e) {
					Log.e("CloudChannel", "Failed to execute task .", e);
					result.add(e);
				} finally {
					latch.countDown();
				}
			}

		}, "(RunnableTaskManager)" + ":executeTask").start();
		try {
			int time = CloudChannelConstants.get_DATA_RESPONSE_TIMEOUT();
			if (!latch.await(time, TimeUnit.MILLISECONDS)) {
				Log.e("CloudChannel", "Watting for service response timeout ("
						+ time + ").");
				throw new TimeoutException();
			}
		} catch (java.lang.InterruptedException e) {
			throw new RunnableException(e);
		}

		if (result.size() != 1) {
			String errorMsg = "Result is empty.";
			Log.e("CloudChannel", errorMsg);
			throw new TimeoutException(errorMsg);
		}

		Object value = result.get(0);
		if ((value instanceof Exception)) {
			throw new RunnableException((Exception) value);
		}

		return (T) value;
	}

	public void addTask(RunnableTask runnableTask, RunnableCallback runnableCb) {
		addTask(runnableTask, runnableCb,
				CloudChannelConstants.get_DATA_RESPONSE_TIMEOUT());
	}

	public void addTask(RunnableTask runnableTask, RunnableCallback runnableCb,
			long timeout) {

		DelayedItem delayedItem = new DelayedItem(runnableTask, runnableCb,
				timeout);
		runnableTasks.put(runnableTask, delayedItem);
		delayTaskQueue.add(delayedItem);
		startCheckThread();

	}

	private void checkTimeoutTask() {
		while (this.delayTaskQueue.size() > 0) {
			// Non-blocking: it yields null while no deadline has passed, so the loop keeps cycling
			// with a 100 ms pause until the queue empties.
			DelayedItem delayedItem = this.delayTaskQueue.poll();
			if (delayedItem != null) {
				this.runnableTasks.remove(delayedItem.getTask());
				RunnableCallback callback = delayedItem.getCallback();
				if (callback != null) {
					// Called on the checker thread, not through a Handler.
					callback.onFailed(new RunnableTimeoutException());
				}
			}
			try {
				Thread.sleep(100L);
			} catch (Exception localException) {
			}
		}
	}

	public void setRemoteService(IChannelService remoteService) {
		this.remoteService = remoteService;
	}

	private void doExecuteAsyncTask(final Handler handler,
			final DelayedItem delayedItem) {
		ThreadPoolFactory.getMultiThreadPool().execute(new Runnable() {
			public void run() {
				try {
					// The finally block drops the item from the delay queue after either outcome,
					// so the checker stops tracking a finished job.
					processResult(delayedItem.getTask().execute());
				} catch (Exception e) {
					processResult(e);
				} finally {
					RunnableTaskManager.this.delayTaskQueue.remove(delayedItem);
				}
			}

			private void processResult(final Object value) {

				final RunnableCallback callback = delayedItem.getCallback();
				if (callback != null) {
					// Callbacks run on the handler's thread; with no callback, only failures are
					// logged.
					handler.post(new Runnable() {

						public void run() {
							if (value instanceof Exception) {
								callback.onFailed((Exception) value);
							} else {
								callback.onSuccess(value);
							}

						}
					});
				} else if ((value instanceof Exception)) {
					Log.e("CloudChannel", "execute RunnableTask failed !",
							(Exception) value);
				}
			}
		});
	}

	/**
	 * A RemoteException from the service counts as not ready.
	 */
	private boolean isReadyForCommunicate() {
		boolean result = false;
		try {
			if ((this.remoteService != null)
					&& (this.remoteService.isReadyForCommunicate())) {
				result = true;
			}
		} catch (RemoteException localRemoteException) {
		}

		return result;
	}

	public static class DelayedItem implements Delayed {
		private RunnableTask task;
		private RunnableCallback callback;
		private long removeTime;
		private long liveTime;

		public DelayedItem(RunnableTask task, RunnableCallback callback,
				long liveTime) {
			this.task = task;
			this.callback = callback;
			this.liveTime = liveTime;
			// Absolute deadline in epoch milliseconds: now plus liveTime, e.g. 15000 ms after
			// creation.
			this.removeTime = (TimeUnit.MILLISECONDS.convert(liveTime,
					TimeUnit.MILLISECONDS) + System.currentTimeMillis());
		}

		public int compareTo(Delayed o) {
			int result = 1;
			if (o != null) {
				if (o == this) {
					result = 0;
				} else if ((o instanceof DelayedItem)) {
					DelayedItem tmp = (DelayedItem) o;
					// Among DelayedItems the order follows liveTime, not remaining time: 15000
					// sorts before 30000 whatever their creation times. Other Delayed types
					// compare by remaining delay.
					result = this.liveTime <= tmp.liveTime ? this.liveTime == tmp.liveTime ? 0
							: -1
							: 1;
				} else {
					long diff = getDelay(TimeUnit.MILLISECONDS)
							- o.getDelay(TimeUnit.MILLISECONDS);

					result = diff > 0L ? 1 : diff == 0L ? 0 : -1;
				}
			}
			return result;
		}

		public long getDelay(TimeUnit unit) {
			return unit.convert(this.removeTime - System.currentTimeMillis(),
					unit);
		}

		public RunnableTask getTask() {
			return this.task;
		}

		public RunnableCallback getCallback() {
			return this.callback;
		}
	}
}
