// Stand-in for com.umeng.commonsdk.UMConfigure (UMeng analytics SDK, whose native part cannot load
// on a JVM). Plain: it records nothing. Only the members common/UmInitConfig.java calls.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
