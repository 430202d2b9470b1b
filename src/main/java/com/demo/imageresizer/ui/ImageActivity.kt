/*
 * Shows a web page inside a WebView under a title bar, taking the title and address from the
 * intent extras "key_title" and "key_link". With no extras it falls back to "unknown" and an empty
 * path. init reads the extras and wires the back arrow to finish the screen. setData logs the path
 * and calls loadUrl, which configures the WebView, keeps link taps inside it and hides the loading
 * overlay when a page finishes.
 */
package com.demo.imageresizer.ui

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.demo.imageresizer.base.BaseActivity
import com.demo.imageresizer.base.BasePresenter
import quickzip.shartine.mobile.R

class ImageActivity : BaseActivity<BasePresenter<*>>() {

    /**
     * Overlay covering the WebView until the first page finishes loading.
     */
    private lateinit var rlMask: RelativeLayout
    private lateinit var title: String
    private lateinit var path: String

    override fun getView(): Int = R.layout.activity_image

    override fun setPresenter() {}

    override fun init() {
        intent.extras?.let {
            // Both casts throw if the extra is absent or is not a String.
            title = it.get("key_title") as String
            path = it.get("key_link") as String
        }
        // Runs only when there are no extras, so both lateinit fields are set either way before
        // setData reads path.
        if (intent.extras == null) {
            title = "unknown"
            path = ""
        }
        rlMask = findViewById(R.id.rl_mask_how_to)
        findViewById<TextView>(R.id.tv_navigation_bar_center).text = title
        findViewById<ImageView>(R.id.iv_navigation_bar_left).setOnClickListener { finish() }
    }

    override fun setData() {
        LogUtils.w("sample_user", "path = $path")
        loadUrl()
    }

    override fun showToast(msg: String) {
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl() {
        // Looked up as nullable, so if the layout lacks this view nothing loads and the overlay
        // stays visible.
        val wht = findViewById<WebView?>(R.id.wv_how_to)

        wht?.let {
            it.settings.apply {
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN//适应内容大小
                javaScriptEnabled = true//允许网页执行js
                builtInZoomControls = true
                setSupportZoom(true)//支持放大缩小
                useWideViewPort = true
                loadWithOverviewMode = true//自适应屏幕
            }

            wht.settings.javaScriptEnabled = true
            wht.webChromeClient = WebChromeClient()
            wht.webViewClient = object : WebViewClient() {
                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView instead of handing it to another app.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    view.loadUrl(url)
                    return true
                }

                override fun onPageFinished(view: WebView, url: String) {
                    super.onPageFinished(view, url)
                    // Also fires for later pages, which leaves the overlay hidden.
                    rlMask.visibility = View.GONE
                }
            }
            Log.w("sample_user", "path =$path")
            wht.loadUrl(path)
        }

    }
}
