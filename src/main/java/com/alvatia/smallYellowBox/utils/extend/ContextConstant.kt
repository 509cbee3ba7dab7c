/*
 * Tag and request code shared by the startActivityForResult extension and ResultCallbackFragment.
 */
package com.alvatia.smallYellowBox.utils.extend

object ContextConstant
{
    const val TAG = "ResultCallbackFragment"
    const val START_ACTIVITY_FOR_RESULT_REQUEST_CODE = 0x3C5
}
