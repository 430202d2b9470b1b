package com.demo.imageresizer.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import quickzip.shartine.mobile.R

/**
 * A message with two buttons, built once from dialog_recover when constructed: the left one
 * answers cancel(), the right one determine(). Neither dismisses the dialog; the listener does.
 */
class RecoverDialog(var context: Context, message: String, leftText: String, rightText: String) {
    var alertDialog: AlertDialog? = null
    var onClickListener: OnClickListener? = null

    /**
     * Cancel-on-touch-outside setting, true by default, reapplied every time showView runs.
     */
    var flag = true

    init {
        val builder = AlertDialog.Builder(context)
        val diaTest = LayoutInflater.from(context).inflate(R.layout.dialog_recover, null)
        diaTest.findViewById<TextView>(R.id.tv_content).text = message
        val cancelTv = diaTest.findViewById<TextView>(R.id.tv_dialog_left_btn)
        val sureTv = diaTest.findViewById<TextView>(R.id.tv_dialog_right_btn)
        cancelTv.text = leftText
        sureTv.text = rightText
        sureTv.setOnClickListener { onClickListener?.determine() }
        cancelTv.setOnClickListener { onClickListener?.cancel() }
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

    fun dismiss() {
        alertDialog?.dismiss()
    }

    /**
     * Width is set after show so it takes effect: 80% of the screen width.
     */
    fun showView() {
        alertDialog?.show()
        val widthPixels = context.resources.displayMetrics.widthPixels
        val params = alertDialog!!.window!!.attributes
        params.width = (widthPixels * 0.8).toInt()
        alertDialog?.setCanceledOnTouchOutside(flag)
        alertDialog?.window?.attributes = params
    }

    interface OnClickListener {
        fun determine()

        fun cancel()
    }
}
