/*
 * Context and activity extensions: a callback-based startActivityForResult routed through a tagged
 * headless fragment, view inflation, typed activity launches, and delayed posting on the decor
 * view.
 */
package com.alvatia.smallYellowBox.utils.extend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alvatia.smallYellowBox.utils.extend.ContextConstant.START_ACTIVITY_FOR_RESULT_REQUEST_CODE
import com.alvatia.smallYellowBox.utils.extend.ContextConstant.TAG

/*
 * 自定义 startActivityForResult 扩展
 */
fun FragmentActivity.startActivityForResult(intent: Intent, callback: (Intent) -> Unit) {
    var fragment: ResultCallbackFragment? =
        supportFragmentManager.findFragmentByTag(TAG) as ResultCallbackFragment?
    if (fragment == null) {
        fragment = ResultCallbackFragment()
    } else if (fragment.isAdded) {
        // Already attached, so onAttach will not run again: the intent is started here.
        fragment.mCallback = callback
        fragment.startActivityForResult(intent, START_ACTIVITY_FOR_RESULT_REQUEST_CODE)
        return
    }
    supportFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
    // This runs before the asynchronous commit attaches the fragment, so onAttach finds the intent
    // already set and launches it.
    fragment.setCallbackAndIntent(callback, intent)
}

/*
 * 自定义 layoutInflater 扩展
 */
fun Context.inflate(id: Int): View {
    // With a null root and attachToRoot false, the view is returned detached, so layout params
    // from the XML root element are not applied.
    return LayoutInflater.from(this).inflate(id, null, false)
}

/*
 * 自定义 跳转逻辑
 */
inline fun <reified A : Activity> Context.jumpKt(intent: Intent? = null) {
    var jumpIntent = Intent(this, A::class.java)
    intent?.let {
        // putExtras copies only the extras of the given intent, not its action, data or flags.
        jumpIntent.putExtras(it)
    }
    startActivity(jumpIntent)
}

/**
 * 延时执行
 * @param time 延时时间 不传默认1毫秒后执行
 * @param action 执行内容
 */
fun Activity.post(time: Long = 1, action: () -> Unit) {
    window.decorView.postDelayed(Runnable { action() }, time)
}
