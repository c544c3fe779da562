/*
 * Runs a caller's network task on a new thread while it holds a screen-dim wake lock named by the
 * caller's tag. A ChannelException from the task goes back to that task's onException on the same
 * thread. Errors from acquiring or releasing the lock are ignored, so the task still runs without
 * the lock.
 */
package com.alibaba.cchannel.kernel;

import android.content.Context;
import android.os.PowerManager;

import com.alibaba.cpush.client.ChannelException;

class NetworkTaskHelper {

    interface NetworkTask {

        void invoke() throws ChannelException;

        void onException(ChannelException e);
    }

    private PowerManager powerManager;

    public NetworkTaskHelper(final ChannelService channelService) {
        powerManager = (PowerManager) channelService.getHostService().getSystemService(Context.POWER_SERVICE);
    }

    public void executeNetworkTask(final NetworkTask task, final String tag) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call makes its own lock, so tasks running at once do not share one. The
                // finally block releases the lock whether invoke returns or throws.
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, tag);

                try {
                    try {
                        wakeLock.acquire();
                    } catch (Throwable e) {

                    }
                    task.invoke();
                } catch (ChannelException exception) {
                    task.onException(exception);
                } finally {
                    try {
                        wakeLock.release();
                    } catch (Throwable e) {

                    }
                }
            }
        }, "(NetworkTaskHelper): executeNetworkTask").start();

    }

}
