/*
 * Holds the default tag that logE and logI pass to LogUtil.
 */
package com.alvatia.smallYellowBox.utils.extend

object AnyConstant
{
    const val LOG_TAG = "BaseProgect"
}
