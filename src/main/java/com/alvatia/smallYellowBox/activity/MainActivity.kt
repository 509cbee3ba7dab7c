/*
 * Hosts a shop web page in a WebView and adjusts the native title bar (back arrow, logout text,
 * title) from each page title, starting LoginActivity when the page reaches the login address. On
 * startup, initView sets the status bar, registers with EventBus and wires the title-bar buttons.
 * initData then either posts a switch request for a stored uid, whose success or failure callback
 * calls initWebView, or calls initWebView at once. Logout success and an EventBus LOGIN event both
 * clear cookies and reload the start page. The loginStarted flag is shared by the progress
 * callback and onResume.
 */
package com.alvatia.smallYellowBox.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alibaba.fastjson.JSONObject
import com.alvatia.smallYellowBox.R
import com.alvatia.smallYellowBox.app.App
import com.alvatia.smallYellowBox.base.BaseActivity
import com.alvatia.smallYellowBox.databinding.ActivityMainBinding
import com.alvatia.smallYellowBox.http.HttpMethod
import com.alvatia.smallYellowBox.model.LoginBean
import com.alvatia.smallYellowBox.utils.AppManager
import com.alvatia.smallYellowBox.utils.DialogUtil
import com.alvatia.smallYellowBox.utils.StatusBarUtil
import com.alvatia.smallYellowBox.utils.ToastUtil
import com.alvatia.smallYellowBox.utils.eventbus.EventBusCode
import com.alvatia.smallYellowBox.utils.eventbus.EventBusUtils
import com.alvatia.smallYellowBox.utils.eventbus.EventMessage
import com.alvatia.smallYellowBox.utils.extend.click
import com.alvatia.smallYellowBox.utils.mlistener.InitView
import com.web.library.groups.webviewsdk.core.WMWebView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity<ActivityMainBinding>() {
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * quits the app.
     */
    private var exitTime: Long = 0
    private var loginStarted = false
    lateinit var logoOutDialog: AlertDialog //退出登录提示框
    /**
     * Start page loaded by each initWebView call.
     */
    private val url = "https://shop.example/saas/retail/1000000000001/2000000000001/shop/index/vwif?storeId=2000000000001"
    private val notHaveBackBtnUrl1 = "https://shop.example/saas/retail/1000000000001/2000000000001/goods/list?storeId=2000000000001"
    private val notHaveBackBtnUrl2 = "https://shop.example/saas/retail/1000000000001/2000000000001/shop/cart"
    private val notHaveBackBtnUrl3 = "https://shop.example/saas/retail/1000000000001/2000000000001/user/member/center"
    private val notHaveBackBtnUrl4 = "https://shop.example/saas/retail/1000000000001/2000000000001/shop/index?storeId=2000000000001"
    private val notHaveBackBtnUrl5 = "https://shop.example/saas/retail/1000000000001/2000000000001/shop/cart?storeId=2000000000001"
    private val notHaveBackBtnUrl6 = "https://shop.example/saas/retail/1000000000001/2000000000001/user/member/center?storeId=2000000000001"
    /**
     * Matched with contains against the WebView's current URL in both pageFinished and
     * onProgressChanged.
     */
    private val jumpLoginUrl = "https://n.weimob.com/saas/account/1000000000001/login"

    override fun initBinding(): ActivityMainBinding {
        return ActivityMainBinding.inflate(layoutInflater)
    }

    override fun initBindingView(): View {
        return theBinding.root
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTran(this)
        //初始化EventBus
        EventBusUtils.register(this)
        // Top padding equal to the status bar height keeps the layout below the status bar made
        // translucent on the line before.
        theBinding.root.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0)
        initListener()
    }

    private fun initWebView() {

        // Each call installs a new state client and reloads url; it runs after the switch request
        // succeeds or fails, after logout, and on a LOGIN event.
        theBinding.webView.setWebStateClient(object : WMWebView.WMWebStateClient() {
            override fun pageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                Log.e("lee_pageStarted", url!!)
            }
            override fun pageFinished(view: WebView?, url: String?) {
                Log.e("lee_pageFinished", url!!)
                // When a page finishes loading on the login address, the WebView steps back one
                // history entry, so the web login page does not stay on screen.
                if (view!!.url!!.contains(jumpLoginUrl)) {
                    theBinding.webView.goBack()
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                Log.e("lee_onReceivedTitle", title!!)
                // Titles starting with "http" are ignored, so the previous title text and button
                // visibility stay as they were.
                if (!title.startsWith("http")) {
                    setTitleText(title)
                    // The four titles listed here hide the back arrow; any other title shows it.
                    when (title) {
                        "首页", "购物车", "个人中心", "全部商品" -> {
                            findViewById<ImageView>(R.id.iv_left).visibility = View.GONE
                        }
                        else -> {
                            findViewById<ImageView>(R.id.iv_left).visibility = View.VISIBLE
                        }
                    }
                    // The logout text is shown only on the page titled 个人中心 and hidden on every
                    // other titled page.
                    if(title=="个人中心"){
                        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                    }else{
                        findViewById<TextView>(R.id.tv_right).visibility = View.GONE
                    }

                }


            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                Log.e("lee_onProgressChanged", view!!.url!!)
                // Progress callbacks fire several times per load, so LoginActivity is started
                // only once until this screen resumes.
                if (view.url!!.contains(jumpLoginUrl) && !loginStarted) {
                    loginStarted = true
                    jump(LoginActivity::class.java)
                }
            }
        })
        theBinding.webView.loadUrl(url)
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag lets a later visit to the login address start LoginActivity again.
        loginStarted = false
        if (theBinding.webView != null) {
            theBinding.webView.onResume()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the WMWebView can handle activities it started itself.
        theBinding.webView.onActivityResult(requestCode, resultCode, data)
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_left).click {
            onBackPressed()
        }
        // A new dialog is built on each tap; the button handlers read logoOutDialog only when
        // clicked, after createCenterDialog has returned and the field is set.
        findViewById<TextView>(R.id.tv_right).click {
            //退出登录
            logoOutDialog = DialogUtil.createCenterDialog(
                this@MainActivity,
                R.layout.dialog_confirm,
                object : InitView {
                    override fun initView(v: View?) {
                        val leftBtn = v!!.findViewById<TextView>(R.id.dialog_left_btn)
                        leftBtn.click {
                            logoOutDialog.dismiss()
                        }
                        val rightBtn = v.findViewById<TextView>(R.id.dialog_right_btn)
                        rightBtn.click {
                            logoOutDialog.dismiss()
                            showWaitDialog()
                            // The result comes back to onhttpSuccess with request code
                            // HTTP_POST_LOGOUT.
                            HttpMethod.postLogout(this@MainActivity, this@MainActivity)
                        }
                    }
                }, false
            )


        }

    }

    override fun initData() {
        // A stored uid triggers the switch request first, so the WebView is not loaded until
        // onhttpSuccess or onhttpFailed runs for HTTP_POST_SWITCH.
        if (!TextUtils.isEmpty(mUser.uid)) {
            showWaitDialog()
            HttpMethod.postSwitch(this, mUser.uid, this)
        } else {
            initWebView()
        }
    }

    override fun onBackPressed() {
        if (theBinding.webView.canGoBack() ) {
            theBinding.webView.goBack()
        } else {
            // Example: with exitTime 0, a press at 10000 ms gives a gap of 10000, over 2000, so it
            // toasts and stores 10000; a press at 11500 gives 1500, so the activity finishes and
            // the app exits.
            if (System.currentTimeMillis() - exitTime > 2000) {
                toast(R.string.double_click_exit)
                exitTime = System.currentTimeMillis()
            } else {
                finish()
                AppManager.getAppManager().appExit(applicationContext)
            }
        }
    }

    override fun onhttpSuccess(data: String, requestMethod: Int) {
        super.onhttpSuccess(data, requestMethod)
        when (requestMethod) {
            HttpMethod.HTTP_POST_LOGOUT -> {
                dismissWaitDialog()
                ToastUtil.showLongToast("已退出登录")
                // The web ticket and stored user are dropped before the cookies are cleared and
                // the start page is reloaded.
                App.getInstance().initWeb(null)
                mUser.clearUser()
                // Cookie clearing and the reload are posted to the UI thread, where the WebView
                // has to be used.
                runOnUiThread {
                    clearCache()
                    initWebView()
                }
            }
            HttpMethod.HTTP_POST_SWITCH -> {
                dismissWaitDialog()
                // The appTicket from the parsed LoginBean is passed to initWeb before the page is
                // loaded.
                var bean = JSONObject.parseObject(data, LoginBean::class.java)
                App.getInstance().initWeb(bean.user.weimeng.appTicket)
                initWebView()
            }
        }
    }

    override fun onhttpFailed(message: String, requestMethod: Int) {
        super.onhttpFailed(message, requestMethod)
        when (requestMethod) {
            // A failed switch still loads the page, without the initWeb step; failures of other
            // requests get no handling here beyond the base class.
            HttpMethod.HTTP_POST_SWITCH -> {
                initWebView()
            }

        }
    }

    override fun onDestroy() {
        // Cookies are cleared and EventBus is unregistered before the base class teardown.
        clearCache()
        EventBusUtils.unregister(this)
        super.onDestroy()
    }

    private fun clearCache() {
        try {
            // 清除cookie即可彻底清除缓
            CookieSyncManager.createInstance(applicationContext)
            val cookieManager = CookieManager.getInstance()
            // From Lollipop on, the newer remove calls and flush are used; older versions use the
            // deprecated calls and a CookieSyncManager sync. Any exception is printed and
            // otherwise ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null)
                cookieManager.removeAllCookie()
                cookieManager.flush()
            } else {
                cookieManager.removeSessionCookie()
                cookieManager.removeAllCookie()
                CookieSyncManager.getInstance().sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // EventBus设置回调，在主线程接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetMessage(message: EventMessage<Any>) {
        // Event codes other than LOGIN are ignored.
        when (message.code) {
            // A login event clears cookies and reloads the shop from its first page.
            EventBusCode.LOGIN -> {
                clearCache()
                initWebView()
            }
        }

    }
}
