/*
 * Turns a handleResult outcome into a BaseHttp success or failure call. For a received body it
 * parses the JSON envelope: status 200 gives onhttpSuccess with the data field, 40000 gives no
 * callback, and any other status gives onhttpFailed with the message field. Transport errors and
 * lack of network map to onhttpFailed with fixed texts.
 */
package com.alvatia.smallYellowBox.http;

import android.text.TextUtils;

import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.app.App;
import com.alvatia.smallYellowBox.base.BaseHttp;
import com.alvatia.smallYellowBox.utils.LogUtil;

import org.json.JSONObject;

public class InitJson {

    /**
     * state is the value from handleResult (0, 1 or 2), and method is the request code echoed back.
     */
    public static void initJson(BaseHttp baseHttp, String response, int state, int method) {

        // A state other than the three constants matches no case and produces no callback.
        switch (state) {
            case AnsynHttpRequest.SUCCESS_HTTP:
                LogUtil.e("s_http", "method" + method + "======= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    //成功
                    if (jsonObject.has(AnsynHttpRequest.CODE) && 200 == jsonObject.getInt(AnsynHttpRequest.CODE)) {
                        String data = "";
                        if (jsonObject.has(AnsynHttpRequest.DATA) && !TextUtils.isEmpty(jsonObject.getString(AnsynHttpRequest.DATA))) {
                            data = jsonObject.getString(AnsynHttpRequest.DATA);
                        }
                        baseHttp.onhttpSuccess(data, method);
                    } else if (jsonObject.has(AnsynHttpRequest.CODE) && 40000 == jsonObject.getInt(AnsynHttpRequest.CODE)) {
                        //40000不回调
                    } else {
                        // Any other status, or a body with no status key, fails with the server's
                        // message or with an empty string.
                        if (jsonObject.has(AnsynHttpRequest.MSG)) {
                            baseHttp.onhttpFailed(jsonObject.getString(AnsynHttpRequest.MSG), method);
                        } else {
                            baseHttp.onhttpFailed("", method);
                        }
                    }
                } catch (Exception e) {
                    // An unparseable body or a non-numeric status ends here, so the caller
                    // receives neither success nor failure.
                    e.printStackTrace();
                }
                break;
            case AnsynHttpRequest.FAILURE_HTTP:
                // Transport errors pass the localized string resource, not the exception text
                // carried in response.
                baseHttp.onhttpFailed(App.getInstance().getString(R.string.respose_net), method);
                break;
            case AnsynHttpRequest.FAILURE_NETWORK:
                baseHttp.onhttpFailed("2", method);  //2可代表失败了，上边的1只是调用的拼接
                break;
        }
    }

}
