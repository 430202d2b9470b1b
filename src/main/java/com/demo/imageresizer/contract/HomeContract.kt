/*
 * Pairs the home page view and presenter: the presenter requests storage permission for a position
 * from a FragmentActivity, and the view receives a granted flag together with a position.
 */
package com.demo.imageresizer.contract

import androidx.fragment.app.FragmentActivity

import com.demo.imageresizer.base.BasePresenter
import com.demo.imageresizer.base.BaseView

interface HomeContract {


    /**
     * 主页
     */
    interface HomePageView : BaseView {
        fun setStoragePermission(granted: Boolean, position: Int)
    }

    interface HomePagePresenter : BasePresenter<HomePageView> {
        fun requestStoragePermission(position: Int, activity: FragmentActivity)
    }

}
