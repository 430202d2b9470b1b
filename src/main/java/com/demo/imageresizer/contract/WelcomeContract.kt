/*
 * Defines the guide screen contract: the presenter requests permissions from a
 * SplashScreenActivity and fetches the ad configuration, and the view is told through
 * setupPermission whether permission was set up.
 */
package com.demo.imageresizer.contract

import com.demo.imageresizer.activities.SplashScreenActivity
import com.demo.imageresizer.base.BasePresenter
import com.demo.imageresizer.base.BaseView

interface WelcomeContract {
    /**
     * 引导页面
     */
    interface WelcomeView : BaseView {
        /**
         * isSetupPermission carries the permission outcome.
         */
        fun setupPermission(isSetupPermission: Boolean)
    }

    interface WelcomePresenter : BasePresenter<WelcomeView> {
        fun requestPermission(activity: SplashScreenActivity)

        /**
         * 请求广告配置
         */
        fun getAdConfig()
    }
}
