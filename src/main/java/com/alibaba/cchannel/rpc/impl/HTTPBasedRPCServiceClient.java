/*
 * Makes RPC calls over HTTP through HTTPRpcCaller, run as tasks on a RunnableTaskManager. The
 * blocking call waits for the task's result. The callback form hands the main-thread Handler to
 * the manager along with the task. Both forms share createRunnableTask, so each response goes
 * through the same processServiceResponse step before it reaches the caller.
 */
package com.alibaba.cchannel.rpc.impl;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableException;
import com.alibaba.cchannel.core.task.RunnableTask;
import com.alibaba.cchannel.core.task.RunnableTaskManager;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.ServiceResponseUtils;

import java.util.concurrent.TimeoutException;

public class HTTPBasedRPCServiceClient implements RPCServiceClient {
    private RunnableTaskManager runnableTaskManager = new RunnableTaskManager();
    //通过主线程的handler来实现将子线程的结果回调到主线程去
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * TimeoutException is wrapped as it is. RunnableException is unwrapped to its cause first, so
     * the caller sees the failure the task itself threw.
     */
    @Override
    public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        try {
            return runnableTaskManager.executeTask(createRunnableTask(request));
        } catch (TimeoutException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e);
        } catch (RunnableException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e.getCause());
        }
    }

    @Override
    public void call(final ServiceRequest request, final ServiceRequestCallback callback) {
        RunnableCallback<ServiceResponse> runnableCallback = new RunnableCallback<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse result) {
                // A null callback is allowed: the request still runs, and its result or error is
                // simply discarded.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (callback != null) {
                    callback.onFailed(ServiceResponseUtils.createServiceInvokeException(e));
                }
            }
        };

        runnableTaskManager.executeAsyncTaskImmediately(handler, createRunnableTask(request), runnableCallback);
    }

    /**
     * A new task is built for each call, capturing the request. The HTTP call happens only when
     * the task manager executes the task, not at build time.
     */
    private RunnableTask<ServiceResponse> createRunnableTask(final ServiceRequest request) {
        return new RunnableTask<ServiceResponse>() {
            @Override
            public ServiceResponse execute() throws Exception {
                return ServiceResponseUtils.processServiceResponse(HTTPRpcCaller.callRPC(request), true);
            }
        };
    }
}
