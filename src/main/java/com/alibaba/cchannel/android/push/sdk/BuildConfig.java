package com.alibaba.cchannel.android.push.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
