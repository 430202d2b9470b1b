/*
 * Groups stateless helpers over Android system services: this app's version name and SHA-1 signing
 * fingerprint, the device serial, reading an APK archive into a name and icon, trimming file paths
 * around ".apk" and "data", unit conversions from display metrics, status bar height, a foreground
 * check, launch-intent lookup and external storage state. Each method works only from its
 * arguments, the passed Context or the App instance. No state is kept between calls, so they can
 * be called in any order.
 */
package com.demo.imageresizer.utils

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.demo.imageresizer.App
import com.demo.imageresizer.bean.AppInfoBean
import java.io.ByteArrayInputStream
import java.security.MessageDigest
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Locale
import java.util.regex.Pattern

object AppUtil {
    @JvmStatic
    fun getAppVersionName(context: Context): String {
        // Returns an empty string both when the version name is empty and when the lookup throws
        // NameNotFoundException, so callers cannot tell the two apart.
        var versionName = ""
        try {
            // ---get the package info---
            val pm = context.packageManager
            val pi = pm.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
            if (TextUtils.isEmpty(versionName) || versionName.isEmpty()) {
                return ""
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionName
    }

    /**
     * Reads the first signing certificate, parses it as X.509, hashes its encoded form with SHA-1
     * and formats the digest with byte2HexFormatted. Any exception along the way yields null.
     */
    fun getAppSignSha1(context: Context): String? {
        return try {
            val info = context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNATURES
            )
            val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(ByteArrayInputStream(info.signatures[0].toByteArray())) as X509Certificate
            val sha1 =
                MessageDigest.getInstance("SHA1").digest(certificate.encoded)
            byte2HexFormatted(sha1)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 将转成成byte的SHA1数组数据转成16进制的字符串
     * @param arr 通过MessageDigest消息摘要计算的bytes数据
     */
    private fun byte2HexFormatted(arr: ByteArray): String {
        val str = StringBuilder(arr.size * 2)
        for (i in arr.indices) {
            // toInt sign-extends, so the byte -85 gives "ffffffab" and the substring keeps "ab",
            // while a single digit such as "f" is padded to "0f". The bytes 0x0F and -85 end up as
            // "0F:AB".
            var h = Integer.toHexString(arr[i].toInt())
            val len = h.length
            if (len == 1) {
                h = "0$h"
            }
            if (len > 2) {
                h = h.substring(len - 2, len)
            }
            str.append(h.uppercase(Locale.getDefault()))
            if (i < arr.size - 1) {
                str.append(':')
            }
        }
        return str.toString()
    }

    fun getSerialNumber(): String? {
        var serial: String? = null
        // From API 26 the serial needs READ_PHONE_STATE. Without that permission a fixed string is
        // returned, and if getSerial still throws, the Build.SERIAL field is used. Below API 26
        // the field is read directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // 无权限时返回固定占位值
                return "hahademo1234567890sample"
            }

            try {
                serial = Build.getSerial()
            } catch (e: Exception) {
                e.printStackTrace()
                serial = Build.SERIAL
            }
        } else {
            serial = Build.SERIAL
        }
        return serial
    }

    fun isOverAndroidSdk29(): Boolean {
        var version = android.os.Build.VERSION.SDK_INT
        // True only for API levels strictly above Q and below TIRAMISU, that is 30 to 32.
        return version > android.os.Build.VERSION_CODES.Q &&  version < android.os.Build.VERSION_CODES.TIRAMISU
    }


    /**
     * 获取UserId
     */
    fun backUserId(userId: Long): String {
        // Adds a fixed offset of 100000, so a userId of 42 becomes "100042".
        return (100000 + userId).toString() + ""
    }

    /**
     * 获取相关apk信息
     */
    fun getApkInfo(absPath: String, context: Context): AppInfoBean {

        var result = ""
        val pm: PackageManager = context.packageManager
        // Reads an APK file that is not installed. A null result, for a file that cannot be
        // parsed, leads to the empty bean at the end.
        val pkgInfo =
            pm.getPackageArchiveInfo(absPath, PackageManager.GET_ACTIVITIES)
        LogUtils.w("sampletag123", "path =$absPath ， pkgInfo = $pkgInfo")
        if (pkgInfo != null) {
            val appInfo: ApplicationInfo = pkgInfo.applicationInfo
            /*强制设置apk路径*/appInfo.sourceDir = absPath
            appInfo.publicSourceDir = absPath
            val appName = pm.getApplicationLabel(appInfo).toString()
            val packageName = appInfo.packageName //得到安装包名称
            val version = pkgInfo.versionName //得到版本信息
            val icon = appInfo.loadIcon(pm)
            // This summary is only logged; the returned bean carries just the name and icon.
            result = String.format(
                "PackageName:%s, Vesion: %s, AppName: %s",
                packageName,
                version,
                appName
            )
            LogUtils.w("sampletag123", String.format("PkgInfo: %s", result))
            return AppInfoBean(appName, icon)
        }
        return AppInfoBean("", null)
    }

    /**
     * 根据每个文件提供唯一的路径
     */
    fun filterPath(fullPath: String?): String? {
        var fullPath = fullPath
        if (fullPath != null) {
            // Cuts whatever follows the first ".apk", so "/x/a.apk.tmp" becomes "/x/a.apk". Null
            // and paths without ".apk" come back unchanged.
            if (fullPath.contains(".apk")) {
                fullPath = fullPath.substring(0, fullPath.indexOf(".apk")) + ".apk"
            }
        }
        return fullPath
    }

    /**
     * 返回apk文件所在目录的路径
     */
    fun filterPath2(fullPath: String?): String? {
        var fullPath = fullPath
        if (fullPath != null) {
            // Drops the last slash and everything after it, so "/x/y/a.apk" becomes "/x/y".
            if (fullPath.contains(".apk")) {
                fullPath = fullPath.substring(0, fullPath.lastIndexOf("/"))
            }
        }
        return fullPath
    }

    /**
     * 去除路径中最后一个data及其之前的前缀
     * @return 裁剪后路径
     */
    fun filterPrefix(filePath: String?): String? {
        var filePath = filePath
        if (filePath != null) {
            if (filePath.contains("data")) {
                // Keeps only what follows the last "data", so "/storage/data/app/a" becomes
                // "/app/a".
                filePath = filePath.substring(filePath.lastIndexOf("data") + 4)
            }
        }
        return filePath
    }

    /**
     * 是否是纯数字
     */
    fun isNumeric(str: String): Boolean {
        // The star allows zero digits, so "" counts as numeric while "12a" does not.
        val pattern = Pattern.compile("[0-9]*")
        return pattern.matcher(str).matches()
    }

    /**
     * 根据手机分辨率从dp转成px
     */
    fun dip2px(context: Context, dpValue: Float): Float {
        val scale =
            context.resources.displayMetrics.density
        // There is no rounding here: at a density of 2.75, 5dp gives 13.75px.
        return dpValue * scale
    }

    /**
     * 根据手机的分辨率从px(像素),转成dp
     */
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Uses the screen density and rounds half up. At 3.0, 31px gives 10 and 32px gives 11.
        return (pxValue / scale + 0.5f).toInt()
    }

    /**
     * 按scaledDensity换算并取整
     */
    fun dip2sp(
        context: Context,
        pxValue: Float
    ): Float {
        val scaledDensity =
            context.resources.displayMetrics.scaledDensity
        // Multiplies by scaledDensity, which follows the user's font scale, then rounds half up.
        // For example, 10.3 at 2.0 gives 20.6 + 0.5 = 21.1, which becomes 21.0.
        return (pxValue * scaledDensity + 0.5f).toInt().toFloat()
    }

    //获得状态栏的高度
    fun getStatusBarHeight(context: Context): Int {
        val resourceId =
            context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    /**
     * 应用进程是否处于前台
     */
    fun isRunning(context: Context): Boolean {
        val packageName = context.packageName
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only a process named exactly like the package and marked IMPORTANCE_FOREGROUND counts. A
        // null process list gives false.
        val runningProcesses = am.runningAppProcesses ?: return false
        var isRaunning = false
        for (proInfo in runningProcesses) {
            if (proInfo.processName == packageName && proInfo.importance == ActivityManager
                    .RunningAppProcessInfo
                    .IMPORTANCE_FOREGROUND
            ) {
                isRaunning = true
                break
            }
        }
        return isRaunning
    }

    /**
     * 判断手机是否包含指定包名的应用
     */
    fun haveLaunchAppIntent(context: Context?, appPkg: String?): Boolean {
        // Null, empty or blank package names return false without a lookup.
        if (StringUtils.isSpace(appPkg)) return false
        val intent = IntentUtils.getLaunchAppIntent(appPkg)
        return intent != null
    }


    /**
     * 检查设备是否存储可用
     */
    fun isMounted(): Boolean {
        // Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }
}
