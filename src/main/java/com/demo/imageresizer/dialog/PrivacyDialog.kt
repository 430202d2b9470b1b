/*
 * Shows a privacy consent dialog whose text links the user agreement and privacy policy pages,
 * each opened through OtherUtil with the hosting activity. Agree and cancel taps go to an optional
 * PrivacyDialogOnClick and do not dismiss the dialog. The AlertDialog is built once in init.
 * showDialog then sets the window to 80% of the screen width and reapplies the stored
 * outside-touch setting.
 */
package com.demo.imageresizer.dialog

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.demo.imageresizer.base.BaseActivity
import com.demo.imageresizer.utils.OtherUtil

import quickzip.shartine.mobile.R

class PrivacyDialog(var context: Context) {
    var alertDialog: AlertDialog? = null
    var privacyDialogOnClick: PrivacyDialogOnClick? = null
    /**
     * The Context must be a BaseActivity; any other Context fails this cast, and construction
     * throws ClassCastException.
     */
    var baseActivity: BaseActivity<*> = context as BaseActivity<*>
    /**
     * Defaults to true and is reapplied by showDialog after show.
     */
    private var isCanceledOnTouchOutside = true

    init {
        initView()
    }

    private fun initView() {
        val builder = AlertDialog.Builder(context)
        val diaTest = LayoutInflater.from(context).inflate(R.layout.dialog_privacy, null)
        val textView = diaTest.findViewById<TextView>(R.id.tv_content)
        setTextView(textView)
        val cancelTv = diaTest.findViewById<View>(R.id.tv_btn_cancel)


        val agreeTv = diaTest.findViewById<View>(R.id.tv_btn_agree)
        cancelTv.setOnClickListener {
            privacyDialogOnClick?.cancel()
        }
        agreeTv.setOnClickListener {
            privacyDialogOnClick?.agree()
        }
        builder.setView(diaTest)
        alertDialog = builder.create()
        alertDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    private fun setTextView(textView: TextView) {
        //超链接使用
        val spancc = SpannableStringBuilder()
        spancc.append("在使用本产品之前，请您阅读本产品相关的《用户协议》和《隐私政策》，点击“同意”表示您已经完全清楚并接受各条款。")

        // Offsets 19–25 and 26–32 cover 《用户协议》 and 《隐私政策》 including their brackets, with exclusive
        // ends, so editing the sentence requires moving these ranges.
        spancc.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                OtherUtil.startRegisterProtocol(baseActivity)
            }
        }, 19, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spancc.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                OtherUtil.startPrivacyDetail(baseActivity)
            }
        }, 26, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.text = spancc
        // The same color goes on both links and on 9–13, the phrase 请您阅读. Each range needs its own
        // span object, because setting an already attached span again moves it rather than copying
        // it.
        var colorSpan = ForegroundColorSpan(Color.parseColor("#fffa2222"))
        val colorSpan2 = ForegroundColorSpan(Color.parseColor("#fffa2222"))
        val colorSpan3 = ForegroundColorSpan(Color.parseColor("#fffa2222"))
        spancc.setSpan(colorSpan, 19, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spancc.setSpan(colorSpan2, 26, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spancc.setSpan(colorSpan3, 9, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod makes the ClickableSpans respond to taps, and the final text
        // assignment carries all link and color spans.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spancc
    }

    fun setOnDialogClickListener(listener: PrivacyDialogOnClick?) {
        privacyDialogOnClick = listener
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        isCanceledOnTouchOutside = canceledOnTouchOutside
        alertDialog?.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    fun showDialog() {
        alertDialog?.show()
        val widthPixels = context.resources.displayMetrics.widthPixels
        // Example: on a 1080-pixel-wide screen the width becomes 864; a null window would throw
        // here.
        val params = alertDialog!!.window!!.attributes
        params.width = (widthPixels * 0.8).toInt()
        alertDialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        alertDialog?.window?.attributes = params
    }

    fun setCancelable(cancelable: Boolean) {
        alertDialog?.setCancelable(cancelable)
    }

    fun dismiss() {
        alertDialog?.dismiss()
    }

    interface PrivacyDialogOnClick {
        fun agree()
        fun cancel()
    }
}
