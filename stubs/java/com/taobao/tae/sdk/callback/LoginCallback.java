/*
 * Stand-in for the Taobao TAE SDK (not served by Maven Central): answer of TaeSDK.showLogin.
 */
package com.taobao.tae.sdk.callback;

import com.taobao.tae.sdk.model.Session;

public interface LoginCallback {
    void onSuccess(Session session);

    void onFailure(int code, String msg);
}
