/*
 * Stand-in for the Taobao TAE SDK (not served by Maven Central): host activities forward their results here.
 * The stand-in's login answers through its callback at once, so no result is ever pending.
 */
package com.taobao.tae.sdk.callback;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
