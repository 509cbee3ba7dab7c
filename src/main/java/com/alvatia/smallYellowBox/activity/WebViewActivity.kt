/*
 * Shows one web page in a screen whose title and address come from the Intent extras "title" and
 * "url". startIntent is the way in: it packs both extras and starts the screen from any Context.
 * initView makes the status bar transparent and sets the title. initData turns on JavaScript and
 * loads the address.
 */
package com.alvatia.smallYellowBox.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebViewClient
import com.alvatia.smallYellowBox.base.BaseActivity
import com.alvatia.smallYellowBox.databinding.ActivityWebViewBinding
import com.alvatia.smallYellowBox.utils.StatusBarUtil

/**
 * 网页页面：标题和地址由 "title"、"url" 传入
 */
class WebViewActivity : BaseActivity<ActivityWebViewBinding>() {

    companion object {
        @JvmStatic
        fun startIntent(context: Context, title: String, url: String) {
            // These extra keys must match the ones initView and initData read back.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    override fun initBinding(): ActivityWebViewBinding = ActivityWebViewBinding.inflate(layoutInflater)

    override fun initBindingView(): View = theBinding.root

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTran(this)
        setTitleText(intent.getStringExtra("title"))
    }

    override fun initData() {
        theBinding.webView.settings.javaScriptEnabled = true
        // 链接在本页内打开
        theBinding.webView.webViewClient = WebViewClient()
        theBinding.webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
