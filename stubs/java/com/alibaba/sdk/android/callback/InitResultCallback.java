/*
 * Stand-in for the Alibaba Baichuan trade SDK (not served by Maven Central): answer of AlibabaSDK.asyncInit.
 */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
