/*
 * Defines the personal page contract. The presenter loads the VIP package list and, given a
 * RecoverInfoMonitor, the user info. The view receives the list as a StrategyListBaseResponse of
 * ComboItemBean, plus login, logout and upload-needed events.
 */
package com.demo.imageresizer.contract

import com.demo.imageresizer.base.BasePresenter
import com.demo.imageresizer.base.BaseView
import com.demo.imageresizer.bean.ComboItemBean
import com.demo.imageresizer.http.vo.StrategyListBaseResponse
import com.demo.imageresizer.presenter.RecoverInfoMonitor

interface MyPageContract {
    interface MyPageView : BaseView {
        /**
         * 展示vip列表
         */
        fun strategyList(strategyListResponseVo: StrategyListBaseResponse<ComboItemBean>)

        /**
         * 需要上传数据
         */
        fun updataUserInfoEvent()
        fun loginEvent()
        fun logoutEvent()
    }

    interface MyPagePresenter : BasePresenter<MyPageView> {
        /**
         * 请求vip列表
         */
        fun loadVipInfo()

        fun getUserInfo(recoverInfoMonitor: RecoverInfoMonitor)
    }
}
