/*
 * UMinit initializes the Umeng common SDK with an app key, channel and phone device type, then
 * registers IDs, secrets and a FileProvider authority for two social sharing platforms through
 * PlatformConfig.
 */
package com.demo.imageresizer.common;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

public class UmInitConfig {
    public  void UMinit(Context mContext){
        UMConfigure.init(mContext, "YOUR_UMENG_APP_KEY", "yingyongbao", UMConfigure.DEVICE_TYPE_PHONE, "");
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信 appid appsecret
        PlatformConfig.setWXFileProvider("quickzip.shartine.mobile");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("quickzip.shartine.mobile");
    }
}
