/*
 * Chainable null-check helpers that run a lambda on the receiver and return the receiver, plus
 * thin log and toast wrappers that delegate to LogUtil and ToastUtil.
 */
package com.alvatia.smallYellowBox.utils.extend

import com.alvatia.smallYellowBox.utils.LogUtil
import com.alvatia.smallYellowBox.utils.ToastUtil
import com.alvatia.smallYellowBox.utils.extend.AnyConstant.LOG_TAG

//对可空参数进行判断操作  如果不为空 就去执行操作
inline fun <T, K> T.notNull(k: K?, run: (T.(K) -> Unit)): T {
    // Inside the lambda, k is already smart-cast to non-null K, and the receiver is returned
    // either way so calls can chain.
    if (k != null)
        run(this, k)
    return this
}

//对可空参数进行判断操作  如果为空 就去执行操作
inline fun <T> T.isNull(k: Any?, run: (T.() -> Unit)): T {
    if (k == null)
        run(this)
    return this
}

/**
 * 自定义log
 * */
fun logE(log: String?, tag: String = LOG_TAG) {
    LogUtil.e(tag, log)
}
fun logI(log: String?, tag: String = LOG_TAG) {
    LogUtil.i(tag, log)
}

/**
 * 自定义toast
 * */
fun String?.showToast() {
    ToastUtil.showToast(this)
}

fun Int.showToast() {
    ToastUtil.showToast(this)
}
