/*
 * Screen that loads the URL passed in its intent into a WebView. The page's loading progress
 * drives a progress bar, and the back view opens MainActivity and closes this screen.
 */
package com.tortaren.www.chinavoice.web

import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.tortaren.www.chinavoice.MainActivity
import com.tortaren.www.chinavoice.R

import kotlinx.android.synthetic.main.activity_web.*

import org.jetbrains.anko.startActivity

import www.crionline.cn.library.mvp.ui.activity.CriUiActivity

class WebActivity : CriUiActivity() {

    override fun designUiWithXml() = R.layout.activity_web

    override fun useUiModel()=false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initWebView()
        // finish runs right after startActivity returns, so this screen leaves the back stack.
        backView.setOnClickListener { startActivity<MainActivity>().also { this.finish() } }
    }



    private fun initWebView() {
        val webSetting: WebSettings = webView.settings
        webSetting.useWideViewPort = true  //设定支持viewport
        webSetting.loadWithOverviewMode = true   //  自适应屏幕
        webSetting.setSupportZoom(true) //  设置可以支持缩放
        webSetting.builtInZoomControls = true   // 设置出现缩放工具
        webSetting.displayZoomControls = false   //隐藏webView缩放按钮
        webSetting.javaScriptEnabled = true //支持js
        // mixedContentMode exists only from Lollipop, so older devices skip it.
        if(Build.VERSION.SDK_INT>=  Build.VERSION_CODES.LOLLIPOP){
            webSetting.mixedContentMode= WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //允许加载混合内容
        }
        webSetting.setGeolocationEnabled(true)
        webSetting.domStorageEnabled = true
        // Pages are always fetched from the network rather than from the cache.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS //自适应屏幕

        webView.isHorizontalScrollBarEnabled = false
        webView.isVerticalScrollBarEnabled = false
        webView.webChromeClient = MyWebChromeClient()
        // The caller must put the address in the "webUrl" extra.
        webView.loadUrl(intent.getStringExtra("webUrl"))
    }

    inner class MyWebChromeClient : WebChromeClient() {
        /**
         * newProgress runs from 0 to 100. Below 100 the bar is shown again and updated, so it also
         * comes back when a later page starts loading.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (newProgress == 100) { //进度走完时，隐藏加载中动画
                progress.visibility = View.GONE
            } else {
                progress.visibility = View.VISIBLE
                progress.progress = newProgress
            }
        }
    }

}
