/*
 * Declares the main screen contract: the view is handed a SoftUpdateBean through mainView, while
 * the presenter exposes getUserInfo and setMainPresenter, which takes a Context.
 */
package com.demo.imageresizer.contract

import android.content.Context

import com.demo.imageresizer.base.BasePresenter
import com.demo.imageresizer.base.BaseView
import com.demo.imageresizer.bean.SoftUpdateBean

interface MainContract {


    /**
     * 主页
     */
    interface MainView : BaseView {
        fun mainView(softUpdateBean: SoftUpdateBean)
    }

    interface MainPresenter : BasePresenter<MainView> {
        fun getUserInfo()
        fun setMainPresenter(context: Context)
    }
}
