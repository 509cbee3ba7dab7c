/*
 * Resolves resource ids to strings, colors and dimensions, and converts between dp and px, using
 * the application instance or the activity AppManager reports as current.
 */
package com.alvatia.smallYellowBox.utils.extend

import androidx.core.content.ContextCompat
import com.alvatia.smallYellowBox.app.App
import com.alvatia.smallYellowBox.utils.AppManager

/**
 * 获取Int文字
 */
fun Int.toText(): String {
    return App.getInstance().resources.getString(this)
}

/**
 * 获取Int颜色
 */
fun Int.toColor(): Int {
    return ContextCompat.getColor(App.getInstance(), this)
}

/**
 * 获取Int尺寸
 */
fun Int.toDimen(): Float {
    return AppManager.getAppManager().currentActivity().resources.getDimension(this)
}

/**
 * 将dp转化为px
 */
fun Number.dp2px(): Float {
    // Example: with a density of 2.0, 8 dp becomes 16.0 px, and px2dp divides by the same factor.
    val scale: Float =  AppManager.getAppManager().currentActivity().resources.displayMetrics.density
    return (this.toFloat() * scale)
}

/**
 * 将px转换成dp。
 */
fun Number.px2dp(): Float {
    val scale: Float = AppManager.getAppManager().currentActivity().resources.displayMetrics.density
    return (this.toFloat() / scale)
}
