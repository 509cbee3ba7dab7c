/*
 * Holds a process-wide click interval constant and mutable click and dialog fields in one object.
 */
package com.alvatia.smallYellowBox.utils.extend

import android.app.Dialog

/**
 * view 相关常量
 */

//双击间隔时间
object ViewConstant
{
    const val VIEW_CLICK_INTERVAL_TIME = 300
    var clickId = 0
    var clickTime: Long = 0
    var clickOkDialog: Dialog? = null
}
