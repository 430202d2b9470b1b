/*
 * Shows messages through one shared Toast whose custom view is inflated once, when the object is
 * first used, so App.getInstance() must be ready by then. Each show method restyles the same
 * TextView and background and then calls show, so a new call also changes the look of a toast
 * already on screen. showToastWhiteWithTimer repeats the toast on a Timer until a second task
 * cancels both the toast and the timer.
 */
package com.demo.imageresizer.utils

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.demo.imageresizer.App
import java.util.Timer
import java.util.TimerTask
import quickzip.shartine.mobile.R

object ToastUtil {


    //自定义toast,同一时间只有一个toast出现(解决了toast重叠问题)
    var toast: Toast = Toast(App.getInstance())
    /**
     * Set in init from the inflated layout and reused by every call.
     */
    var layoutView: View? = null
    lateinit var textView: TextView
    lateinit var frameLayout:FrameLayout

    init {
        val view = LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_toast, null)
        layoutView = view
        textView = view.findViewById(R.id.tv_content)
        frameLayout = view.findViewById<FrameLayout>(R.id.fl_toast)
        toast.duration = Toast.LENGTH_LONG
        // Bottom-centred and raised 500 px from the bottom edge.
        toast.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 500)
        toast.view = view
    }

    /**
     * Duration is not set here, so it keeps the value from init or from the last method that set
     * it.
     */
    fun showToastWhiteWithTimer(text: String?, delay: Int) {
        textView.text = text
        textView.setTextColor(Color.parseColor("#ea0109"))
        frameLayout.setBackgroundResource(R.drawable.base_shape_toast_w)
        textView.paint.isFakeBoldText = true
        val timer = Timer()
        // Fires at once and then every 3000 ms. With a delay of 7000, the toast shows at 0, 3000
        // and 6000 ms before the cancel at 7000.
        timer.schedule(MyTimerTaskShow(), 0, 3000)
        //delay毫秒后停止重复显示
        // Scheduled on timer itself, so its cancel ends the only timer thread.
        timer.schedule(MyTimerTaskCancel(timer), delay.toLong())

    }

    class MyTimerTaskShow : TimerTask() {
        override fun run() {
            toast.show()
        }
    }

    class MyTimerTaskCancel(val timer: Timer) : TimerTask() {
        override fun run() {
            toast.cancel()
            timer.cancel()
        }
    }

    @JvmStatic
    fun showToastWhite(
        text: String?,
        duration: Int
    ) {
        textView.text = text
        textView.setTextColor(Color.parseColor("#ff292929"))
        frameLayout.setBackgroundResource(R.drawable.base_shape_toast_w)
        textView.paint.isFakeBoldText = true
        toast.duration = duration
        toast.show()
    }

    @JvmStatic
    fun show(text: String?) {
        textView.setTextColor(Color.parseColor("#ffffff"))
        textView.paint.isFakeBoldText = false
        frameLayout.setBackgroundResource(R.drawable.base_shape_toast)
        textView.text = text
        toast.show()
    }


    /**
     * Fake bold is not reset here, so it stays as the previous call left it.
     */
    fun showToastBlue(text: String?, duration: Int) {
        textView.text = text
        textView.setTextColor(Color.parseColor("#ffffff"))
        frameLayout.setBackgroundResource(R.drawable.base_shape_toast)
        toast.duration = duration
        toast.show()
    }


}
