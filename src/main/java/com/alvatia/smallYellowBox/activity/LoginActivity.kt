/*
 * A login screen with a phone number and a verification code. Every click goes through
 * acceptClick, which shares its last-click record through ViewConstant. The code button checks the
 * number and posts a verify request. The login button checks the number, the code and the
 * agreement checkbox, then posts a login request. Server replies come back through onhttpSuccess,
 * keyed by method. A verify reply starts the countdown. A login reply stores the credentials,
 * clears the WebView cookies and opens MainActivity.
 */
package com.alvatia.smallYellowBox.activity

import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.View.OnClickListener
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.widget.CompoundButton

import com.alibaba.fastjson.JSONObject
import com.alvatia.smallYellowBox.R
import com.alvatia.smallYellowBox.app.App
import com.alvatia.smallYellowBox.base.BaseActivity
import com.alvatia.smallYellowBox.databinding.ActivityLoginBinding
import com.alvatia.smallYellowBox.http.HttpMethod
import com.alvatia.smallYellowBox.model.LoginBean
import com.alvatia.smallYellowBox.utils.AppManager
import com.alvatia.smallYellowBox.utils.NumberUtil
import com.alvatia.smallYellowBox.utils.StatusBarUtil
import com.alvatia.smallYellowBox.utils.TimeCount
import com.alvatia.smallYellowBox.utils.extend.ViewConstant

class LoginActivity : BaseActivity<ActivityLoginBinding>() {

    //验证码计时
    private lateinit var timeCount: TimeCount

    override fun initBinding(): ActivityLoginBinding = ActivityLoginBinding.inflate(layoutInflater)

    override fun initBindingView(): View = theBinding.root

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTran(this)

        initListener()
    }

    // Lets a click through unless the same view was clicked within the last 300 ms
    private fun acceptClick(v: View): Boolean {
        val now = System.currentTimeMillis()
        // Worked example: tvLogin is clicked at t=1000, then at t=1200, then at t=1400. The click
        // at 1200 has the same id and is only 200 ms later, so it is dropped and clickTime stays
        // 1000. The click at 1400 is 400 ms after 1000, so it passes. A click on tvCode at 1200
        // would pass because its id differs.
        if (ViewConstant.clickId != v.id || now - ViewConstant.clickTime > ViewConstant.VIEW_CLICK_INTERVAL_TIME) {
            // Only accepted clicks update the shared record, so the interval is measured from the
            // last accepted click of that view.
            ViewConstant.clickTime = now
            ViewConstant.clickId = v.id
            return true
        }
        return false
    }

    private fun initListener() {
        theBinding.tvCode.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (acceptClick(v)) {
                    // A code is requested only for a number that NumberUtil accepts; the countdown
                    // starts later, on the HTTP_POST_VERIFY success callback, not on this click.
                    if (!NumberUtil.isMobileNO(theBinding.etPhone.text.toString())) toast("请输入正确的手机号码") else {
                        showWaitDialog()
                        HttpMethod.postVerify(
                            this@LoginActivity,
                            theBinding.etPhone.text.toString(),
                            this@LoginActivity
                        )
                    }
                }

            }

        })

        theBinding.tvLogin.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (acceptClick(v)) {
                    // The checks run in order: phone, then code, then checkbox. Only the first
                    // failing check shows a toast, and no request is sent.
                    if (!NumberUtil.isMobileNO(theBinding.etPhone.text.toString())) toast("请输入正确的手机号码") else {
                        if (TextUtils.isEmpty(theBinding.etCode.text.toString())) toast("请输入验证码") else {
                            if (!theBinding.cb.isChecked) toast("请阅读并勾选协议") else {
                                showWaitDialog()
                                HttpMethod.postLogin(
                                    this@LoginActivity,
                                    theBinding.etPhone.text.toString(),
                                    theBinding.etCode.text.toString(),
                                    this@LoginActivity
                                )
                            }
                        }
                    }
                }

            }

        })

        theBinding.tvTipAc.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (acceptClick(v)) {
                    // The two tip views below differ from this one: tvTipP and tvTip both open
                    // tip_p under the same login_tip_p title.
                    WebViewActivity.startIntent(
                        this@LoginActivity,
                        resources.getString(R.string.login_tip_ac),
                        tip_ac
                    )
                }

            }

        })

        theBinding.tvTipP.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (acceptClick(v)) {
                    WebViewActivity.startIntent(
                        this@LoginActivity,
                        resources.getString(R.string.login_tip_p),
                        tip_p
                    )
                }

            }

        })

        theBinding.tvTip.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (acceptClick(v)) {
                    WebViewActivity.startIntent(
                        this@LoginActivity,
                        resources.getString(R.string.login_tip_p),
                        tip_p
                    )
                }
            }

        })

        theBinding.ivBack.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (acceptClick(v)) {
                    finish()
                }
            }

        })

        // This only changes the login button's background; the login click still checks isChecked
        // on its own.
        theBinding.cb.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (isChecked) {
                    theBinding.tvLogin.background = getDrawable(R.drawable.shape_r20_ffe725_bg)
                } else {
                    theBinding.tvLogin.background = getDrawable(R.drawable.shape_r20_e0_bg)
                }
            }

        })

    }

    override fun initData() {
        // The timer is built with 60000, 1000 and the code view, but it is not started until a
        // verify reply succeeds.
        timeCount = TimeCount(60000, 1000, theBinding.tvCode)
    }

    private var tip_ac = "https://api.example/tutorial/agreement/serviceAgreement.html"
    private var tip_p = "https://api.example/tutorial/agreement/privacypolicy.html"


    override fun onhttpSuccess(data: String, method: Int) {
        // The base handler runs first, before the method-specific branches.
        super.onhttpSuccess(data, method)
        when (method) {
            HttpMethod.HTTP_POST_LOGIN -> {
                val bean = JSONObject.parseObject(data, LoginBean::class.java)
                // Token, uid and the login flag are set on mUser before initWeb runs and before
                // MainActivity is started.
                mUser.token = bean.token
                mUser.uid = bean.user.uid
                mUser.setLogin(true)
                App.getInstance().initWeb(bean.user.weimeng.appTicket)
                // LoginActivity is passed in to be kept; it then finishes itself after starting
                // MainActivity.
                AppManager.getAppManager().finishOthersActivity(LoginActivity::class.java)
                clearCache()
                jump(MainActivity::class.java)
                finish()
            }

            HttpMethod.HTTP_POST_VERIFY -> {
                timeCount.start()
            }
        }
    }

    /**
     * Removes both session and persistent WebView cookies after a login.
     */
    private fun clearCache() {
        try {
            // CookieSyncManager.getInstance() on the older branch requires createInstance to have
            // been called first.
            CookieSyncManager.createInstance(applicationContext)
            val cookieManager: CookieManager = CookieManager.getInstance()
            // API 21 and above use removeSessionCookies and flush. Older versions use the
            // deprecated session-cookie removal and sync through CookieSyncManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null)
                cookieManager.removeAllCookie()
                cookieManager.flush()
            } else {
                cookieManager.removeSessionCookie()
                cookieManager.removeAllCookie()
                CookieSyncManager.getInstance().sync()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

}
