/*
 * Hosts a bottom bar with home, restore and my tabs and shows the matching fragment in
 * fl_container, adding each fragment once and then only toggling show and hide. mBaseFragment
 * holds the visible fragment; showFragment(Fragment) reads it to hide the previous one and then
 * replaces it, so every switch must go through that method. Tab highlighting is done in two steps:
 * setContainerTab clears every tab, then setLayout marks the chosen one. pendingTab carries a
 * requested tab (0 home, 1 my) that onResume applies once. The back key returns to the home tab
 * from any other tab before leaving the screen.
 */
package com.demo.imageresizer.ui

import advertising.AdManager
import advertising.callback.FullScreenAdCallback
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.demo.imageresizer.base.BaseActivity
import com.demo.imageresizer.base.MMKVCache
import com.demo.imageresizer.bean.SoftUpdateBean
import com.demo.imageresizer.contract.MainContract
import com.demo.imageresizer.presenter.MainPresenter
import com.demo.imageresizer.ui.fragment.HomeFragment
import com.demo.imageresizer.ui.fragment.MyFragment
import com.demo.imageresizer.ui.fragment.RestoreFragment
import com.demo.imageresizer.utils.DateUtil
import com.demo.imageresizer.utils.StatusBarUtil
import com.qiyukf.unicorn.api.Unicorn
import quickzip.shartine.mobile.R

class MainNewActivity : BaseActivity<MainPresenter>(), MainContract.MainView, View.OnClickListener {

    override fun getView(): Int = R.layout.activity_main_new

    private lateinit var mHomeFragment: HomeFragment
    private lateinit var myVipFragment: MyFragment
    private lateinit var restoreFragment: RestoreFragment
    /**
     * -1 means no pending switch; 0 selects home and 1 selects my, both handled in onResume and
     * switchTab.
     */
    private var pendingTab = -1
    /**
     * Null until the first fragment is shown; afterwards always the currently visible fragment.
     */
    private var mBaseFragment: Fragment? = null

    override fun setPresenter() {
        // Creates the presenter only when none exists yet, keeping an existing instance.
        if (presenter == null) {
            presenter = MainPresenter()
        }
    }

    override fun mainView(softUpdateBean: SoftUpdateBean) {
    }

    override fun showToast(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun init() {
        // Must come first: it initialises the lateinit fragment fields that the click handlers,
        // onResume and onKeyDown read.
        showFragment()
        Unicorn.initSdk()
        findViewById<LinearLayout>(R.id.ll_tab_home).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab_restore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab_my).setOnClickListener(this)
    }

    override fun setData() {
        StatusBarUtil.setActivityWindowStatus(this)
    }


    /**
     * Creates all three fragments up front but adds only home; the others are added on their first
     * selection.
     */
    private fun showFragment() {
        mHomeFragment = HomeFragment.newInstance()
        myVipFragment = MyFragment.newInstance()
        restoreFragment = RestoreFragment.newInstance()
        findViewById<LinearLayout>(R.id.ll_tab_home).isSelected = true
        setLayout(findViewById(R.id.ll_tab_home))
        showFragment(mHomeFragment)
    }

    override fun onResume() {
        super.onResume()
        // Applies the pending tab and resets it to -1, so a request is acted on only once; any
        // other value is ignored.
        when (pendingTab) {
            0 -> {
                setContainerTab()
                setLayout(findViewById(R.id.ll_tab_home))
                showFragment(mHomeFragment)
                pendingTab = -1
            }
            1 -> {
                setContainerTab()
                setLayout(findViewById(R.id.ll_tab_my))
                showFragment(myVipFragment)
                pendingTab = -1
            }
        }
    }

    override fun onClick(v: View) {
        if (isAgainClick()) {
            // Each branch clears all tabs before selecting the tapped one, otherwise the previous
            // tab would also stay highlighted.
            when (v.id) {
                R.id.ll_tab_home -> {
                    setContainerTab()
                    setLayout(v as LinearLayout)
                    showFragment(mHomeFragment)
                }
                R.id.ll_tab_restore -> {
                    setContainerTab()
                    setLayout(v as LinearLayout)
                    showFragment(restoreFragment)
                }
                R.id.ll_tab_my -> {
                    setContainerTab()
                    setLayout(v as LinearLayout)
                    showFragment(myVipFragment)
                }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Both branches return true, so a back key-down never reaches super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // On any tab other than home, back first returns to home instead of leaving.
            if (mBaseFragment != mHomeFragment) {
                switchTab(0)
                return true
            } else {
                onBackPressed()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }


    private fun switchTab(tab: Int) {
        // For 0 and 1 the switch is applied at once and pendingTab goes back to -1 within the same
        // branch.
        this.pendingTab = tab
        when (tab) {
            0 -> {
                setContainerTab()
                setLayout(findViewById(R.id.ll_tab_home))
                showFragment(mHomeFragment)
                pendingTab = -1
            }
            1 -> {
                setContainerTab()
                setLayout(findViewById(R.id.ll_tab_my))
                showFragment(myVipFragment)
                pendingTab = -1
            }
        }
    }

    /**
     * Requests an interstitial ad from AdManager; click, show and close each store today's date
     * through MMKVCache. Error and close both finish this activity, wrapped in runOnUiThread so
     * finish runs on the main thread whichever thread calls back. Any exception thrown while
     * requesting the ad is only logged.
     */
    private fun showAd() {
        try {
            AdManager.getInstance()
                .loadInsertAd(this, 2, object : FullScreenAdCallback {
                    override fun onAdClicked() {
                        MMKVCache.get().setInsertBaiduInter(DateUtil.getNowDay())
                    }

                    override fun onAdShow() {
                        MMKVCache.get().setInsertBaiduInter(DateUtil.getNowDay())
                    }

                    override fun onAdError() {
                        runOnUiThread {
                            finish()
                        }
                    }

                    override fun onADClosed() {
                        MMKVCache.get().setInsertBaiduInter(DateUtil.getNowDay())
                        runOnUiThread {
                            finish()
                        }
                    }
                })
        } catch (e: Exception) {
            LogUtils.w("TAG", "showAd ->${e.message}")
        }

    }

    /**
     * Three cases: added and hidden means show it and hide the current one; added and already
     * visible means no transaction; not added means add it to fl_container, hiding the current one
     * when there is one. Example: home visible, tap restore, so restore is added and home hidden;
     * tap home, so home is shown and restore hidden. commitAllowingStateLoss lets the commit run
     * even after the state has been saved, at the cost of the change not being restored.
     */
    private fun showFragment(baseFragment: Fragment) {
        if (baseFragment.isAdded) {
            if (baseFragment.isHidden)
                // mBaseFragment is non-null here because a fragment can only be added after an
                // earlier call set it.
                supportFragmentManager.beginTransaction().show(baseFragment).hide(mBaseFragment!!)
                    .commitAllowingStateLoss()
        } else {
            if (mBaseFragment == null)
                supportFragmentManager.beginTransaction().add(R.id.fl_container, baseFragment)
                    .commitAllowingStateLoss()
            else
                supportFragmentManager.beginTransaction().add(R.id.fl_container, baseFragment)
                    .hide(mBaseFragment!!).commitAllowingStateLoss()
        }
        // Recorded after the transaction so the next switch knows which fragment to hide.
        mBaseFragment = baseFragment
    }


    /**
     * Marks the tab and each of its direct children as selected, so state-based drawables on them
     * take the selected look.
     */
    private fun setLayout(linearLayout: LinearLayout) {
        linearLayout.isSelected = true
        val childCount = linearLayout.childCount
        for (i in 0 until childCount) {
            linearLayout.getChildAt(i).isSelected = true
        }
    }

    /**
     * Clears the selected state on every direct child of the tab container, i.e. on every tab.
     */
    private fun setContainerTab() {
        val childCount = findViewById<LinearLayout>(R.id.ll_container_tab).childCount
        for (i in 0 until childCount) {
            findViewById<LinearLayout>(R.id.ll_container_tab).getChildAt(i).isSelected = false
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 11 is forwarded to every fragment the manager holds; other codes reach
        // only super.
        if (requestCode == 11) {
            if (supportFragmentManager.fragments.size > 0) {
                for (f in supportFragmentManager.fragments) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
