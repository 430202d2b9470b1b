/*
 * Provides two screen helpers. The first decides whether a navigation bar is shown, using a
 * framework boolean resource that a system property read through reflection can override. The
 * second, seCustomDensity, rewrites the density fields of both the application's and an activity's
 * DisplayMetrics so that the screen width comes out as 360 dp. The two private fields keep the
 * application's original density and scaled density across calls.
 */
package com.demo.imageresizer.base

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.util.DisplayMetrics

object ScreenUtil {
    /**
     * Zero means the original metrics are not captured yet. The first seCustomDensity call fills
     * both fields and is the only call that registers the font-scale callback.
     */
    private var sNoncompatDensity = 0f
    private var sNoncompatScaledDensity = 0f
    fun checkDeviceHasNavigationBar(context: Context): Boolean {
        val resources = context.resources
        val id =
            resources.getIdentifier("config_showNavigationBar", "bool", "android")
        var hasNavigationBar = false
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id)
        }
        // Property value "1" forces false and "0" forces true, and any other value keeps the
        // resource result. Any reflection failure is ignored, including a null result failing the
        // String cast.
        try {
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m =
                systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {
        }
        return hasNavigationBar
    }

    @JvmStatic
    fun seCustomDensity(activity: Activity, application: Application) {
        val appDisplayMetrics = application.resources.displayMetrics
        if (sNoncompatDensity == 0f) {
            sNoncompatDensity = appDisplayMetrics.density
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration) {
                    // Keeps the stored scaled density in step with system font-size changes, so
                    // later calls compute the new text ratio.
                    if (newConfig.fontScale > 0) {
                        sNoncompatScaledDensity =
                            application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {}
            })
        }
        // Example: a 1080-pixel-wide screen gives density 3.0 and densityDpi 160 × 3 = 480. Scaled
        // density keeps the original font ratio, so an original 2.75/3.025 pair (ratio 1.1) yields
        // 3.3.
        val targetDensity: Float = appDisplayMetrics.widthPixels / 360f
        val targetScaleDensity =
            targetDensity * (sNoncompatScaledDensity / sNoncompatDensity)
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaleDensity
        appDisplayMetrics.densityDpi = targetDensityDpi
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaleDensity
        activityDisplayMetrics.densityDpi = targetDensityDpi
    }
}
