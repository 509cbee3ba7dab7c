/*
 * Extension helpers for Android views: visibility toggles, inflation, input checks, Glide image
 * loading with optional circle or rounded transforms and fallback images, and throttled click
 * handling. `click`, `clickOk` and `isClick` all read and write the same `ViewConstant.clickTime`
 * and `ViewConstant.clickId`. So a click on any view resets the throttle window for every other
 * view that uses these helpers. `clickOk` also keeps at most one confirmation dialog open, through
 * `ViewConstant.clickOkDialog`.
 */
package com.alvatia.smallYellowBox.utils.extend

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.alvatia.smallYellowBox.R
import com.alvatia.smallYellowBox.utils.AppManager
import com.alvatia.smallYellowBox.utils.DialogUtil
import com.alvatia.smallYellowBox.utils.ToastUtil
import com.alvatia.smallYellowBox.view.GlideCircleTransform
import java.io.File

/**
 * Reads true only for VISIBLE, so INVISIBLE and GONE both read as false; writing false always sets
 * GONE, never INVISIBLE.
 */
var View.isShow: Boolean
    get() {
        return if (visibility == View.VISIBLE) true else false
    }
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
fun ViewGroup.inflate(id: Int): View {
    // Passing `this` as root with attachToRoot false lets the layout's root take layout params
    // from this ViewGroup without adding the view; the caller must add it.
    return LayoutInflater.from(context).inflate(id, this, false)
}

/**
 * Returns `nextTV` when the text is non-empty and the whole text matches `regular`; otherwise it
 * shows `msg` as a toast. The default pattern accepts any text of one or more characters without
 * line breaks.
 */
fun TextView.checkValue(msg: String, nextTV: TextView = this, regular: String = ".{1,}"): TextView? {
    return if (!TextUtils.isEmpty(text) && Regex (regular).matches(text))
        nextTV else ToastUtil.showToast2(msg)
}


/**
 * The default `msg` is evaluated when `clickOk` is called, so the prompt holds the view's text at
 * registration, not at click time.
 */
inline fun View.clickOk(
        msg: String = if (this is TextView) "确认要${text}吗?" else "",
        crossinline clickCancel: () -> Unit = {},
        crossinline clickOk: () -> Unit
) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
            var lastClickTime = ViewConstant.clickTime
            var currentTime = System.currentTimeMillis()
            // A click passes if it comes from a different view id than the last one, or if more
            // than the interval has passed. Example: with an interval of 500 ms, a second click on
            // the same id 300 ms later is dropped. Views without an id all share View.NO_ID and so
            // throttle each other.
            if (ViewConstant.clickId != id || currentTime - lastClickTime > ViewConstant.VIEW_CLICK_INTERVAL_TIME) {
                ViewConstant.clickTime = currentTime
                ViewConstant.clickId = id
                // Dismisses any dialog still open from an earlier click, so only one confirmation
                // is shown at a time.
                ViewConstant.clickOkDialog?.dismiss()
                ViewConstant.clickOkDialog = DialogUtil.createIosDialog(
                        AppManager.getAppManager().currentActivity(), msg, "确定",
                        View.OnClickListener {
                            ViewConstant.clickOkDialog?.dismiss()
                            ViewConstant.clickOkDialog = null
                            clickOk()
                        }, "取消",
                        View.OnClickListener {
                            ViewConstant.clickOkDialog?.dismiss()
                            ViewConstant.clickOkDialog = null
                            clickCancel()
                        }, true, true,
                        R.color.color_b72126, R.color.color_333333
                )
                ViewConstant.clickOkDialog?.show()
                // Clears the shared reference on any dismissal, including back press or outside
                // touch, so a stale dialog is never dismissed again later.
                ViewConstant.clickOkDialog?.setOnDismissListener {
                    ViewConstant.clickOkDialog = null
                }
            }
        }
    })
}

fun ImageView.loadUrlFile(file: File, isCircle: Boolean) {
    var requestManager = Glide.with(this)
            .load(file)
    var requestOptions = RequestOptions()
            .dontTransform()
    // `dontTransform` comes first, so without `isCircle` the image is loaded as is.
    if (isCircle) requestOptions.transform(GlideCircleTransform())
    requestManager.apply(requestOptions)
            .into(this)
}


fun ImageView.loadUrlRound(url: String, round: Int) {
    var requestManager = Glide.with(this)
            .load(url)
    // `round` is the corner radius in pixels; the launcher icon is used both while loading and
    // when loading fails.
    var requestOptions = RequestOptions().transform(RoundedCorners(round))
    requestOptions
            .placeholder(R.mipmap.ic_launcher)
            .error(R.mipmap.ic_launcher)
    requestManager.apply(requestOptions)
            .into(this)
}

fun ImageView.loadUrl(url: String, isCircle: Boolean, errorId: Int, placeholderId: Int) {
    var requestManager = Glide.with(this)
            .load(url)
    var requestOptions = RequestOptions()
            .dontTransform()
    if (isCircle) requestOptions.transform(GlideCircleTransform())
    // A resource id of 0 means "none", so the error and placeholder images are set only for
    // nonzero ids.
    if(0 != errorId) requestOptions.error(errorId)
    if(0 != placeholderId) requestOptions.placeholder(placeholderId)
    requestManager.apply(requestOptions)
            .into(this)
}

fun ImageView.loadHeanUrl(url: String, isCircle: Boolean,errorId:Int,placeholderId: Int) {
    var requestManager = Glide.with(this)
            .load(url)
    var requestOptions = RequestOptions()
            .dontTransform()
    if (isCircle) requestOptions.transform(GlideCircleTransform())
    if(0 != errorId) requestOptions.error(errorId)
    if(0 != placeholderId) requestOptions.placeholder(placeholderId)
    requestManager.apply(requestOptions)
            .into(this)
}

/**
 * Same shared throttle as `clickOk`, but with a caller-chosen interval in milliseconds; the
 * callback receives the view the listener was set on.
 */
fun View.click(time: Int = ViewConstant.VIEW_CLICK_INTERVAL_TIME, click: (View) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            var lastClickTime = ViewConstant.clickTime
            var currentTime = System.currentTimeMillis()
            if (ViewConstant.clickId != id || currentTime - lastClickTime > time) {
                ViewConstant.clickTime = currentTime
                ViewConstant.clickId = id
                click(this@click)
            }
        }
    })
}

/**
 * Check-and-record version of the throttle for existing listeners: returns false for a repeated
 * click inside the interval, otherwise stores this click's time and id and returns true.
 */
fun isClick(v: View): Boolean {
    var lastClickTime = ViewConstant.clickTime
    var currentTime = System.currentTimeMillis()
    if (!(ViewConstant.clickId != v.id || currentTime - lastClickTime > ViewConstant.VIEW_CLICK_INTERVAL_TIME)) {
        return false
    }
    ViewConstant.clickTime = currentTime
    ViewConstant.clickId = v.id
    return true
}


fun TextView.textPlusPlus(){
    // The text must parse as an Int, or `toInt` throws NumberFormatException; at Int.MAX_VALUE the
    // sum wraps to Int.MIN_VALUE.
    text = (text.toString().toInt() + 1).toString()
}


fun TextView.textReduceReduce(){
    // Same parsing rule as `textPlusPlus`; no lower bound is applied, so "0" becomes "-1".
    text = (text.toString().toInt() - 1).toString()
}

fun TextView.textisEmpety(): Boolean {
    return TextUtils.isEmpty(text.toString())
}



fun View.visible(isVisible: Boolean) {
    if (isVisible) {
        visibility = View.VISIBLE
    } else {
        visibility = View.GONE
    }
}

fun View.setLp(lp: ViewGroup.LayoutParams, init: ((View, ViewGroup.LayoutParams) -> Unit)? = null): View {
    // `init` runs before the params are assigned, so it can change `lp` before it is applied; the
    // view is returned for chaining.
    init?.invoke(this, lp)
    layoutParams = lp
    return this
}

fun TextView.updateTextColor(context: Context, start: Int, end: Int, textSt: String, color: Int) {
    var textSy = SpannableStringBuilder(textSt)
    // `color` is a color resource id, resolved through the context. `start` and `end` index into
    // `textSt` and must lie within its length, or `setSpan` throws. EXCLUSIVE_EXCLUSIVE keeps the
    // color from spreading to text inserted at either edge.
    textSy.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    text = textSy
}



fun ImageView.loadUrl(url: String) {
    var requestManager = Glide.with(this)
            .load(url)
    var requestOptions = RequestOptions()
            .dontTransform()
    // No placeholder or error image is set, so on failure the view shows whatever Glide's defaults
    // give.
    requestManager.apply(requestOptions)
            .into(this)
}

fun ImageView.loadUrlDefult(url: String) {
    var requestManager = Glide.with(this)
            .load(url)
    var requestOptions = RequestOptions()
            .dontTransform()
    requestOptions
            .error(R.mipmap.ic_launcher)
            .placeholder(R.mipmap.ic_launcher)
    requestManager.apply(requestOptions)
            .into(this)
}

fun ImageView.loadEcodeUrlDefult(url: String) {
    var requestManager = Glide.with(this)
            .load(url)
    var requestOptions = RequestOptions()
            .dontTransform()
    requestOptions
            .error(R.mipmap.ic_launcher)
            .placeholder(R.mipmap.ic_launcher)
    requestManager.apply(requestOptions)
            .into(this)
}


fun ImageView.loadUrlHeadDefult(url: String) {

    var requestManager = Glide.with(this)
            .load(url)
    var requestOptions = RequestOptions()
            .dontTransform()
    requestOptions
            .error(R.mipmap.ic_launcher)  //加载失败图片
            .placeholder(R.mipmap.ic_launcher) //加载中图片
    requestManager.apply(requestOptions)
            .into(this)
}
