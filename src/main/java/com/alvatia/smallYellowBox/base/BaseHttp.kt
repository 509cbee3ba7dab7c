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

    fun dismissWaitDialog() {}


    /**
     * Every result is handed to InitJson with this instance, so the onhttp callbacks run only if
     * InitJson calls them.
     */
    override fun handleResult(data1: String, encoding: Int, method: Int) {
        InitJson.initJson(this, data1, encoding, method)
    }
}
