/*
 * Builds the app's "my" page. It inflates its own layout, sends clicks on five rows to one
 * handler, and sets up a pull-to-refresh that ends after a fixed delay and then calls loginView.
 * Clicks go through only while overtakeClickInterval returns true. A click either shares an
 * invitation text, opens a Unicorn customer-service chat tagged with a summary read from
 * MMKVCache, opens the market, or opens a protocol page once a network check passes. The presenter
 * returns a strategy list through the MyPageView contract, and the fragment keeps it in
 * strategyItem.
 */
package com.demo.imageresizer.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.ToastUtils
import com.demo.imageresizer.App
import com.demo.imageresizer.base.BaseFragment
import com.demo.imageresizer.base.MMKVCache
import com.demo.imageresizer.bean.ComboItemBean
import com.demo.imageresizer.contract.MyPageContract
import com.demo.imageresizer.http.vo.StrategyListBaseResponse
import com.demo.imageresizer.presenter.MyPagePresenter
import com.demo.imageresizer.utils.AppUtil
import com.demo.imageresizer.utils.NetWorkUtils
import com.demo.imageresizer.utils.OtherUtil
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn
import com.scwang.smart.refresh.layout.api.RefreshLayout

import quickzip.shartine.mobile.R

/**
 * 我的
 */
class MyFragment : BaseFragment<MyPagePresenter>(), View.OnClickListener, MyPageContract.MyPageView {

    /**
     * Set once in initView and filled with the version name. It stays null until onCreateView
     * runs.
     */
    private var tvVersion: TextView? = null

    override fun getViewId(): Int {
        return R.layout.fragment_my
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates the layout id from getViewId without attaching it, since the fragment's
        // container attaches the returned view.
        val root: View = inflater.inflate(viewId, container, false)
        initView(root)
        return root
    }

    override fun setPresenter() {
        // Creates the presenter only when none exists, so repeated calls keep one instance. Stay
        // mode is cleared on every call.
        if (presenter == null) presenter = MyPagePresenter()
        MMKVCache.get().setStayMode(false)
    }

    override fun init() {

    }

    override fun loginEvent() {
    }

    override fun updataUserInfoEvent() {
    }

    override fun logoutEvent() {
    }

    fun initView(root: View) {
        tvVersion = root.findViewById(R.id.tv_my_version)
        tvVersion!!.text = "版本号: ${AppUtil.getAppVersionName(App.instance)}"

        // 客服
        root.findViewById<View>(R.id.ll_item_kefu).setOnClickListener(this)
        // 版本更新
        root.findViewById<View>(R.id.ll_item_bbgx).setOnClickListener(this)
        // 分享给朋友
        root.findViewById<View>(R.id.ll_item_user_share).setOnClickListener(this)
        // 新用户指南
        root.findViewById<View>(R.id.ll_item_new_user).setOnClickListener(this)
        // 隐私政策
        root.findViewById<View>(R.id.ll_item_yinsi).setOnClickListener(this)

        loginView()

        // 下拉刷新数据
        val refreshLayout = root.findViewById<View>(R.id.refreshLayout) as RefreshLayout
        // 设置主色调
        refreshLayout.setPrimaryColorsId(
            com.qmuiteam.qmui.R.color.qmui_config_color_blue,
            R.color.bg_app,
        )
        refreshLayout.setDragRate(0.5f) // 设置拉动反弹阻尼
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener {
            // The spinner runs for 2777 ms whatever the data state. The delayed block then runs on
            // the layout's main thread, ends the refresh and redraws via loginView.
            refreshLayout.layout.postDelayed({
                refreshLayout.finishRefresh()
                loginView()
            }, 2777)
        }
    }

    override fun onClick(v: View) {
        // A click that comes too soon after the last one is dropped before any branch runs.
        if (!overtakeClickInterval()) return
        when (v.id) {
            R.id.ll_item_user_share -> {
                shareFileStr()
            }

            // 客服
            R.id.ll_item_kefu -> {
                // userKefuInfo is rebuilt on each click, so the chat always carries the current
                // login and VIP state.
                val source = ConsultSource(
                    "sampleuser",
                    userKefuInfo,
                    "custom information string"
                )
                Unicorn.openServiceActivity(context, "聊天窗口", source)
            }

            // 版本更新
            R.id.ll_item_bbgx -> {
                OtherUtil.toMarket(requireContext())
            }

            // 新用户指南
            R.id.ll_item_new_user -> {
                // Blocks only when both checks report no connection. The toast shows and return
                // leaves onClick without opening the page.
                if (!NetWorkUtils.isWifiConnected(App.instance) && !NetWorkUtils.isNetConnected(App.instance)) {
                    ToastUtils.showLong("网络连接不可用，请检查连网是否正常")
                    return
                }
                OtherUtil.startRegisterProtocol(requireActivity())
            }

            // 隐私政策
            R.id.ll_item_yinsi -> {
                if (!NetWorkUtils.isWifiConnected(App.instance) && !NetWorkUtils.isNetConnected(App.instance)) {
                    ToastUtils.showLong("网络连接不可用，请检查连网是否正常")
                    return
                }
                OtherUtil.startPrivacyDetail(requireActivity())
            }

            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_CANCELED for request 100 redraws the page.
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {
            loginView()
        }
    }

    private fun shareFileStr() {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            "我发现一个超好用的软件，你也来试试吧！\nhttps://a.app.qq.com/o/simple.jsp?pkgname=quickzip.shartine.mobile"
        )
        // Wrapping in createChooser makes the system show the app picker every time, instead of
        // reusing a default share target.
        startActivity(Intent.createChooser(sharingIntent, "share"))
    }

    /**
     * 页面更新方法
     */
    private fun loginView() {

    }

    companion object {
        @JvmStatic
        fun newInstance(): MyFragment {
            return MyFragment()
        }

        /**
         * 用户联系客服时，传递账号
         */
        val userKefuInfo: String
            get() {
                var userId = MMKVCache.getUserId()
                // A null or empty id becomes the literal "NULL", so the summary never has a blank
                // id field.
                userId = if (userId.isNullOrEmpty()) "NULL" else MMKVCache.getUserId()
                var login = "未登录"
                if (MMKVCache.isLogin()) {
                    login = "已经登录"
                }
                var vip = "普通用户"
                if (MMKVCache.isVip()) {
                    vip = "vip用户"
                }
                // Example: a guest with no id gives "... 用户id：NULL - 未登录 - 普通用户" after the
                // package, version and channel parts.
                return "包名：quickzip.shartine.mobile  版本号：${
                    AppUtil.getAppVersionName(
                        App.instance
                    )
                } 渠道：yingyongbao 用户id：$userId - $login - $vip"
            }
    }

    /**
     * Empty until the presenter delivers a list through strategyList. Each later delivery replaces
     * it.
     */
    private var strategyItem: List<ComboItemBean> = emptyList()

    override fun strategyList(strategyListResponseVo: StrategyListBaseResponse<ComboItemBean>) {
        // A response with a null result throws here instead of storing an empty list.
        strategyItem = strategyListResponseVo.result!!
    }

    override fun showToast(msg: String) {
        // requireContext throws if the presenter calls this after the fragment has detached.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }
}
