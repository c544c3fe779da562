/*
 * Stand-in for the Umeng social SDK's WeChat callback activity (not served by Maven Central): the SDK's activity
 * handles the intent it is started with and closes itself; there is no WeChat here, so this one only closes itself.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
