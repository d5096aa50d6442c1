/*
 * Shows a web page below a title bar. initView moves the bar under the status bar, darkens the
 * status bar icons and makes the back icon finish the activity. initData then sets the title,
 * enables JavaScript and loads the url extra.
 */
package com.cytaria.callshow.magic.ui.web

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytaria.callshow.magic.R
import com.cytaria.callshow.magic.ui.base.MFBaseActivity
import com.cytaria.callshow.magic.util.StatusBarUtil

/**
 * 网页：标题栏 + WebView（url、title 由 WebviewHelper 传入）
 */
class WebActivityMF : MFBaseActivity() {

    override fun setLayoutId(): Int = R.layout.mf_activity_web

    override fun initView(savedInstanceState: Bundle?) {
        // setPaddingSmart adds to the existing top padding, so it runs once, during view setup.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val title = intent.getStringExtra("title")
        tvTitle.text = title
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // Setting a plain WebViewClient makes links load inside this WebView rather than being
        // handed to another app.
        webView.webViewClient = WebViewClient()
        // 没给标题时用网页自己的标题
        if (title.isNullOrEmpty()) webView.webChromeClient = object : WebChromeClient() {
            // Only attached when the title extra is null or empty, so a given title is never
            // overwritten by the page.
            override fun onReceivedTitle(view: WebView?, t: String?) {
                tvTitle.text = t
            }
        }
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
