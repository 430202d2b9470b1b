/*
 * Contract for presenter-driven screens: setPresenter creates the presenter, plus toast, progress
 * and tip dialog show/dismiss pairs and a login redirect.
 */
package com.demo.imageresizer.base

interface BaseView {

    fun setPresenter()

    fun showToast(msg: String)

    fun showWheelProgressDialog(progress: Int, msg: String)

    fun dismissWheelProgressDialog()

    fun showNotCancelQMUITipDialog()
    fun dismissNotCancelQMUITipDialog()

    fun showStartQMUITipDialog()
    fun dismissStartQMUITipDialog()

    fun toLoginPage()
}
