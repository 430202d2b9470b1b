/*
 * Runs the launch screen: setData plays the logo animation, and when it ends the user sees the
 * privacy dialog if no agreement is stored, otherwise showAd runs. Agreeing in the dialog calls
 * initPresenter, which goes through the one-shot guard in setupPermission to reach showAd. showAd
 * reads two persisted string switches and either shows a splash ad or goes straight on. Every
 * ending path goes through startMainActivity, which opens MainNewActivity and closes this screen.
 */
package com.demo.imageresizer.activities

import advertising.AdManager
import advertising.TTAdManagerHolders
import advertising.callback.SplashAdCallback

import android.util.Log
import android.view.KeyEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast

import com.blankj.utilcode.util.LogUtils
import com.demo.imageresizer.base.BaseActivity
import com.demo.imageresizer.base.MMKVCache
import com.demo.imageresizer.common.UmInitConfig
import com.demo.imageresizer.contract.WelcomeContract
import com.demo.imageresizer.dialog.PrivacyDialog
import com.demo.imageresizer.presenter.WelcomePresenter
import com.demo.imageresizer.ui.MainNewActivity

import io.reactivex.plugins.RxJavaPlugins

import quickzip.shartine.mobile.R

class SplashScreenActivity : BaseActivity<WelcomePresenter>(), WelcomeContract.WelcomeView {

    companion object {
        const val MAX_CACHE_EVICTION_SIZE = 5
        const val MAX_CACHE_EVICTION_ENTRIES = 5
        const val MAX_CACHE_ASHM_ENTRIES = 24
        const val MAX_CACHE_ENTRIES = 24
    }

    /**
     * Set by the first setupPermission call so later calls return at once, keeping showAd from
     * running twice on that path and opening the main screen twice.
     */
    private var isShowAd = false
    private var mPrivacyDialog: PrivacyDialog? = null

    override fun setPresenter() {
        // Creates the presenter only when none exists, so repeated calls keep the same instance.
        if (presenter == null)
            presenter = WelcomePresenter()
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    public override fun init() {
        presenter?.getAdConfig()
    }

    public override fun setData() {
        val animation = AnimationUtils.loadAnimation(this@SplashScreenActivity, R.anim.translate)
        val ivLogo = findViewById<ImageView>(R.id.iv_logo)
        ivLogo.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {

                // isAgreePrivacy reads false when nothing is stored, so a fresh install always
                // gets the dialog first.
                if (!MMKVCache.isAgreePrivacy) {
                    showPrivacyDialog()
                } else {
                    showAd()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    override fun setupPermission(isSetupPermission: Boolean) {
        if (isShowAd)
            return
        isShowAd = true
        showAd()
    }

    //showAd 显示广告
    private fun showAd() {
        // Both initialisations run on every path, including the ones that skip the ad.
        TTAdManagerHolders.init(applicationContext)
        UmInitConfig().UMinit(applicationContext)
        // loadAdSwitch reads "true" when nothing is stored, and only the exact string "true"
        // continues, so "false", "TRUE" or null all go straight to the main screen.
        if (MMKVCache.loadAdSwitch != "true") {
            startMainActivity()
            return
        }
        // A second gate for the splash ad alone, also reading "true" when unset; both switches
        // must equal "true" for an ad to show.
        if (MMKVCache.getLoadSplashNum() == "true") {
            AdManager.getInstance().showSplashAd(this, findViewById(R.id.tv_skip), findViewById(R.id.re_skip),
                    findViewById(R.id.ad_container), 1, object : SplashAdCallback {
                // Dismissed, error, skip and timeout all end in startMainActivity; click and show
                // do nothing, so the screen waits for one of the others.
                override fun onADDismissed() {
                    LogUtils.w("showSplashAd onADDismissed!")
                    startMainActivity()
                }

                override fun onAdError() {
                    LogUtils.w("showSplashAd onAdError!")
                    startMainActivity()
                }

                override fun onAdClick() {}
                override fun onAdShow() {}
                override fun onAdSkip() {
                    LogUtils.w("showSplashAd onAdSkip!")
                    startMainActivity()
                }

                override fun onAdTimeout() {
                    LogUtils.w("showSplashAd onAdTimeout!")
                    startMainActivity()
                }
            })
        } else {
            startMainActivity()
        }
    }

    //隐私协议

    private fun showPrivacyDialog() {
        // The dialog is built once and made uncancelable so the user must choose; the listener is
        // set again on each call.
        if (mPrivacyDialog == null) {
            mPrivacyDialog = PrivacyDialog(this)
            mPrivacyDialog!!.setCanceledOnTouchOutside(false)
            mPrivacyDialog?.setCancelable(false)
        }
        mPrivacyDialog?.setOnDialogClickListener(object : PrivacyDialog.PrivacyDialogOnClick {
            override fun agree() {
                mPrivacyDialog?.dismiss()
                // Stores the agreement before going on, so the next launch skips the dialog and
                // goes straight to showAd.
                MMKVCache.get().setAgreePrivacy(true)
                initPresenter()
            }
            override fun cancel() {
                mPrivacyDialog?.dismiss()
                // Stores false and closes the screen, so the next launch shows the dialog again.
                MMKVCache.get().setAgreePrivacy(false)
                finish()
            }
        })
        mPrivacyDialog?.showDialog()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes back and home, so back cannot leave this screen while the ad or
        // dialog is up.
        return if (keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_BACK) { //屏蔽home键
            //监听到按下了处理点击事件，可以停留在当前页面
            true
        } else super.onKeyDown(keyCode, event)
    }

    private fun initPresenter() {
        setupPermission(true)
    }

     private fun startMainActivity() {
        // Installs a global RxJava error handler that logs errors that cannot be delivered instead
        // of rethrowing them; each call replaces the previous handler.
        RxJavaPlugins.setErrorHandler { throwable ->
            // 异常处理。
            Log.d("TAG", "throw =" + throwable.message)
        }
        startActivity(MainNewActivity::class.java)
        // Finishing removes the splash screen from the back stack, so back from the main screen
        // does not return here.
        finish()
    }

    /**
     * The layout must provide iv_logo, tv_skip, re_skip and ad_container for findViewById above.
     */
    override fun getView(): Int = R.layout.activity_splash_screen
}
