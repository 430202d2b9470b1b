/*
 * Holds the ad configuration as nullable strings: a switch plus values for splash, banner,
 * interstitial and rewarded-video ads, with toString listing all five.
 */
package com.demo.imageresizer.bean

class AdConfigInfo {
    /**开关*/
    var loadAdSwitch: String? = null

    /**开屏广告*/
    var loadSplashNum: String? = null

    /**横幅广告*/
    var loadBannerNum: String? = null

    /**穿插广告*/
    var loadInsertNum: String? = null

    /**激励视频广告*/
    var loadRewarded: String? = null
    override fun toString(): String {
        return "AdConfigInfo(loadAdSwitch=$loadAdSwitch, loadSplashNum=$loadSplashNum, loadBannerNum=$loadBannerNum, loadInsertNum=$loadInsertNum, loadRewarded=$loadRewarded)"
    }
}
