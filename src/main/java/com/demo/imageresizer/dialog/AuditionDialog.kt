/*
 * Wraps an AlertDialog built from a custom layout with a title and two buttons, and forwards
 * button taps to an optional OnClickListener without dismissing the dialog. The dialog is created
 * once in init. Callers set the title, cancelability and listener, then call showView, which
 * widens the window and reapplies the outside-touch setting.
 */
package com.demo.imageresizer.dialog

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import quickzip.shartine.mobile.R

class AuditionDialog(var context: Context) {
    var alertDialog: AlertDialog? = null
    var cancelTv: TextView? = null
    var sureTV: TextView? = null
    var titleTv: TextView? = null

    /**
     * Outside-touch cancel setting, true by default from init, stored so that showView can reapply
     * it after show.
     */
    var flag = false
    var onClickListener: OnClickListener? = null

    init {
        flag = true
        initView()
    }

    private fun initView() {
        val builder = AlertDialog.Builder(context)
        val diaTest = LayoutInflater.from(context).inflate(R.layout.dia_audition, null)
        titleTv = diaTest.findViewById<TextView>(R.id.tv_dialog_title)
        cancelTv = diaTest.findViewById<TextView>(R.id.tv_dialog_left_btn)
        sureTV = diaTest.findViewById<TextView>(R.id.tv_dialog_right_btn)
        // Taps do nothing while no listener is set; closing is left to the listener through
        // dismiss.
        sureTV?.setOnClickListener {
            if (onClickListener != null) {
                onClickListener!!.determine()
            }
        }
        cancelTv?.setOnClickListener {
            if (onClickListener != null) {
                onClickListener!!.cancel()
            }
        }
        builder.setView(diaTest)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    fun setCanceledOnTouchOutside(cancel: Boolean) {
        flag = cancel
        alertDialog?.setCanceledOnTouchOutside(cancel)
    }

    fun setOnDialogClickListener(listener: OnClickListener?) {
        onClickListener = listener
    }

    fun setCancelable(cancelable: Boolean) {
        alertDialog?.setCancelable(cancelable)
    }

    fun dismiss() {
        alertDialog?.dismiss()
    }

    fun showView() {
        alertDialog?.show()
        val widthPixels = context.resources.displayMetrics.widthPixels
        // Window attributes are edited after show, and the window must exist, since a null window
        // throws here. Example: a 1080-pixel-wide screen gives a width of 864.
        val params = alertDialog!!.window!!.attributes
        params.width = (widthPixels * 0.8).toInt()
        alertDialog?.setCanceledOnTouchOutside(flag)
        alertDialog?.window?.attributes = params
    }

    /**
     * Null or empty text leaves the layout's default title.
     */
    fun setTitle(content: String?) {
        if (!TextUtils.isEmpty(content)) {
            titleTv?.text = content
        }
    }

    interface OnClickListener {
        fun determine()

        fun cancel()
    }
}
