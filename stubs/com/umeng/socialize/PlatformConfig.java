// Stand-in for com.umeng.socialize.PlatformConfig (UMeng U-Share, not served). Plain: it records
// nothing. Only the setters common/UmInitConfig.java calls.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
