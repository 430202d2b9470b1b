// Stand-in for com.umeng.analytics.MobclickAgent (UMeng analytics SDK). Plain: it records nothing.
// Only the members base/BaseActivity.java calls.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
