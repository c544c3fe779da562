/*
 * Stand-in for the Taobao TAE SDK (not served by Maven Central): answer of TaeSDK.logout.
 */
package com.taobao.tae.sdk.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
