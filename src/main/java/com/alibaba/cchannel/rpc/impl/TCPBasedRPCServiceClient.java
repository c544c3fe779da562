/*
 * Makes RPC calls through the CloudChannel singleton's callRemote instead of over HTTP. It maps
 * exceptions the same way as the HTTP-based client, so callers see the same ServiceInvokeException
 * shapes from either transport.
 */
package com.alibaba.cchannel.rpc.impl;

import com.alibaba.cchannel.CloudChannel;
import com.alibaba.cchannel.core.task.RunnableCallback;
import com.alibaba.cchannel.core.task.RunnableException;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.cchannel.rpc.ServiceResponseUtils;

import java.util.concurrent.TimeoutException;

public class TCPBasedRPCServiceClient implements RPCServiceClient {
    @Override
    public ServiceResponse call(ServiceRequest request) throws ServiceInvokeException {
        try {
            // A timeout is wrapped as it is, while RunnableException is unwrapped to its cause, as
            // in the HTTP client.
            return CloudChannel.getInstance().callRemote(request);
        } catch (TimeoutException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e);
        } catch (RunnableException e) {
            throw ServiceResponseUtils.createServiceInvokeException(e.getCause());
        }
    }

    @Override
    public void call(ServiceRequest request, final ServiceRequestCallback callback) {
        // No Handler is passed here, unlike the HTTP client, so the callback runs on whatever
        // thread CloudChannel uses to deliver it. A null callback is tolerated.
        CloudChannel.getInstance().callRemote(request, new RunnableCallback<ServiceResponse>() {
            @Override
            public void onSuccess(ServiceResponse result) {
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
        });
    }
}
