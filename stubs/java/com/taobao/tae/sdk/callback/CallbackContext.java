/*
 * Stand-in for the Taobao TAE SDK (not served by Maven Central): host activities forward their results here;
 * the login page's result completes the pending TaeSDK.showLogin.
 */
package com.taobao.tae.sdk.callback;

import android.content.Intent;

import com.taobao.tae.sdk.TaeSDK;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TaeSDK.loginResult(requestCode);
    }
}
