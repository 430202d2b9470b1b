/*
 * Declares a restore view and presenter that each take an Android View, through setRetrieveView1
 * and setRetrievePresenter1.
 */
package com.demo.imageresizer.contract

import android.view.View

import com.demo.imageresizer.base.BasePresenter
import com.demo.imageresizer.base.BaseView

interface RestoreContract {
    interface RestoreView : BaseView {
        fun setRetrieveView1(view: View)
    }

    interface RestorePresenter : BasePresenter<RestoreView> {
        fun setRetrievePresenter1(view: View)
    }
}
