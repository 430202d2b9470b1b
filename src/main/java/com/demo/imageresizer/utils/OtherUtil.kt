/*
 * Opens in-app pages that show a web link. The privacy policy and user agreement go to
 * WebViewActivity, and any given title and link go to ImageActivity, each passed as "key_title"
 * and "key_link" extras in a Bundle. A page opens only when a Wi-Fi or other network connection is
 * reported; otherwise a long toast is shown and nothing starts. toMarket opens this app's details
 * page in a market app.
 */
package com.demo.imageresizer.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.demo.imageresizer.App
import com.demo.imageresizer.ui.ImageActivity
import com.demo.imageresizer.ui.WebViewActivity

object OtherUtil {

    //加载隐私政策页面
    fun startPrivacyDetail(activity: Activity) {
        val bundle = Bundle()
        bundle.putString("key_title", "隐私政策")
        if ("yingyongbao" == "vivo") {
            bundle.putString("key_link", "https://files.example/quickzip_privacy.html")
        } else {
            bundle.putString("key_link", "https://files.example/quickzip_privacy.html")
        }
        // The check uses the App instance rather than the passed activity, and either kind of
        // connection is enough.
        if (NetWorkUtils.isWifiConnected(App.getInstance())
            || NetWorkUtils.isNetConnected(App.getInstance())
        ) {
            val intent = Intent()
            intent.setClass(activity, WebViewActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            ToastUtils.showLong("网络连接不可用，请检查连网是否正常")
        }
    }


    fun toMarket(context: Context) {
        try {
            // The URI carries this app's own package name. FLAG_ACTIVITY_NEW_TASK lets a
            // non-Activity context start it. Any exception, such as having no app that handles the
            // URI, becomes a toast.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showLong("请先安装相关应用市场")
        }
    }

    fun startRegisterProtocol(activity: Activity) {
        val bundle = Bundle()
        bundle.putString("key_title", "用户协议")
        if ("yingyongbao" == "vivo") {
            bundle.putString("key_link", "https://files.example/quickzip_user.html")
        } else {
            bundle.putString("key_link", "https://files.example/quickzip_user.html")
        }
        if (NetWorkUtils.isWifiConnected(App.getInstance())
            || NetWorkUtils.isNetConnected(App.getInstance())
        ) {
            val intent = Intent()
            intent.setClass(activity, WebViewActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            ToastUtils.showLong("网络连接不可用，请检查连网是否正常")
        }
    }

    fun toOtherPage(activity: Activity, title: String, link: String,) {
        val bundle = Bundle()
        bundle.putString("key_title", title)
        bundle.putString("key_link", link)
        val intent = Intent()
        if (NetWorkUtils.isWifiConnected(App.getInstance())
            || NetWorkUtils.isNetConnected(App.getInstance())
        ) {
            // Unlike the two fixed pages, this one targets ImageActivity, with the same extras.
            intent.setClass(activity, ImageActivity::class.java)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        } else {
            ToastUtils.showLong("网络连接不可用，请检查连网是否正常")
        }
    }

}
