/*
 * Shows a splash with a transparent status bar, then after a 2000 ms delayed message checks the
 * agreement flag on mUser. If the flag is set, or once the user accepts in the agreement dialog,
 * jump() initialises the application and opens MainActivity. Declining in the dialog finishes the
 * activity. All of this runs through one main-looper handler, which onDestroy clears and sets to
 * null.
 */
package com.alvatia.smallYellowBox.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.View.OnClickListener

import com.alvatia.smallYellowBox.R
import com.alvatia.smallYellowBox.app.App
import com.alvatia.smallYellowBox.base.BaseActivity
import com.alvatia.smallYellowBox.databinding.ActivityLaunchBinding
import com.alvatia.smallYellowBox.utils.DialogUtil
import com.alvatia.smallYellowBox.utils.StatusBarUtil

class LaunchActivity : BaseActivity<ActivityLaunchBinding>() {

    var img2 = R.mipmap.ic_launcher


    var isQuan = false

    override fun initBinding(): ActivityLaunchBinding = ActivityLaunchBinding.inflate(layoutInflater)


    override fun initBindingView(): View = theBinding.root

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setTran(this)

    }

    override fun initData() {
        // Shows the splash for 2000 ms before the agreement check runs.
        handler!!.sendEmptyMessageDelayed(1, 2000)
    }


    /**
     * Bound to the main looper, so the dialog and navigation started from handleMessage run on the
     * UI thread.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    // Sent by jump() once the agreement is given, before MainActivity opens.
                    App.getInstance().initApplication()
                }

                1 -> {
                    if (mUser.isIsAgree) {
                        jump()
                    } else {
                        // The first listener is the decline path and closes the splash without
                        // initialising; the second sets the flag first and then calls jump().
                        DialogUtil.agreeDialog(this@LaunchActivity,
                            object : OnClickListener {
                                override fun onClick(v: View?) {
                                    finish()
                                }
                            },
                            object : OnClickListener {
                                override fun onClick(v: View?) {
                                    mUser.isIsAgree = true
                                    jump()
                                }
                            })
                    }

                }
            }
        }
    }

     fun jump() {
        // dispatchMessage runs handleMessage at once on the calling thread rather than queueing,
        // so initApplication finishes before MainActivity is started.
        handler!!.dispatchMessage(handler!!.obtainMessage(0))
        jump(MainActivity::class.java)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing pending messages stops the delayed message 1 from reaching jump() if the splash
        // closes within the 2000 ms.
        handler!!.removeCallbacksAndMessages(null)
        handler = null
    }

}
