/*
 * Holds compile-time constant app identifiers and keys for WeChat, QQ login and Umeng, plus the
 * string names of the two payment methods.
 */
package com.demo.imageresizer.common

object AppConfig {
    const val APP_ID_WX = "YOUR_WX_APP_ID"
    const val APP_SECRET_WX = "YOUR_WX_APP_SECRET"

    const val QQ_LOGIN_APP_ID = "YOUR_QQ_APP_ID"
    const val QQ_LOGIN_APP_KEY = "YOUR_QQ_APP_KEY"

    const val UM_AppKey = "YOUR_UMENG_APP_KEY"

    const val WECHAT_PAY = "wechatPay"
    const val ALI_PAY = "alipay"

    const val coolqiman = "coolqiman"
}
