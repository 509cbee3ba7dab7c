/*
 * Gives HTTP observers default success and failure hooks that both call dismissWaitDialog, and
 * passes each raw result to InitJson.initJson together with this object.
 */
package com.alvatia.smallYellowBox.base

import com.alvatia.smallYellowBox.http.InitJson
import com.alvatia.smallYellowBox.http.ObserverCallBack

interface BaseHttp : ObserverCallBack {
    fun onhttpSuccess(data: String, method: Int) {
        dismissWaitDialog()
    }

    fun onhttpFailed(message: String, method: Int) {
        dismissWaitDialog()
    }

    /**
     * Does nothing unless an implementer overrides it, so the default hooks close no dialog.
     */
    fun dismissWaitDialog() {}


    override fun handleResult(result: String, state: Int, type: Int) {
        InitJson.initJson(this, result, state, type)
    }
}
