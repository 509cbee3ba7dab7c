/*
 * Sends the app's HTTP calls through OkHttpUtils and reports each outcome to an ObserverCallBack
 * as a state value plus the caller's request code. requestGetOrPost checks connectivity first and
 * then dispatches on the method constant. Form POST is built on a new thread, GET sends the params
 * map with the URL, and DELETE, PUT and POST_STRING send the map as a JSON body. Every branch adds
 * the X-TOKEN header for a logged-in user with a non-empty token and tags the call with the
 * context. Each branch then routes OkHttp's outcome into error or response, and both skip delivery
 * to a finishing Activity or a detached Fragment.
 */
package com.alvatia.smallYellowBox.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.app.UserInfoCache;
import com.alvatia.smallYellowBox.utils.AppManager;
import com.alvatia.smallYellowBox.utils.DesUtil;
import com.alvatia.smallYellowBox.utils.ImageCompress;
import com.alvatia.smallYellowBox.utils.ListUtil;
import com.alvatia.smallYellowBox.utils.LogUtil;
import com.alvatia.smallYellowBox.utils.NetUtil;
import com.alvatia.smallYellowBox.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 异步okHttp访问接口
 */
public class AnsynHttpRequest {
    /**
     * Keys of the JSON envelope the server returns; InitJson reads the status code, the message
     * and the payload under these names.
     */
    public static final String CODE = "status";
    public static final String MSG = "message";
    public static final String DATA = "data";

    /**
     * Values passed as the state argument of handleResult: 0 when a response body arrived, 1 when
     * OkHttp reports an error, 2 when the device has no network.
     */
    public static final int FAILURE_HTTP = 1;
    public static final int FAILURE_NETWORK = 2;
    public static final int SUCCESS_HTTP = 0;

    /**
     * Selectors for the method argument of requestGetOrPost; any other value falls to the default
     * branch, which sends nothing and calls back nothing.
     */
    public static final int POST = 1;      //普通的提交
    public static final int GET = 2;       //get
    public static final int DELETE = 3;   //删除
    public static final int POST_STRING = 4;  //提交string
    public static final int PUT = 5;    //修改

    /**
     * Used in milliseconds for the connect and read timeouts, and for the write timeout outside
     * GET, so each phase may take up to two minutes.
     */
    public static final long CONNECT_TIMEOUT = 120000L;


    /*加密请求*/
    public static String desCrypto(Map<String, String> map, boolean desEncrypt) {
        // Stays empty when encryption is requested for an empty map, so that case yields "" while
        // plain mode would yield "{}".
        String jsonString = "";
        if (desEncrypt) {
            // A null map throws NullPointerException here.
            if (map.size() > 0) {
                Map<String, String> requestMap = new HashMap<>();
                String serializedStr = JSONObject.toJSONString(map);
                // The whole map is serialized and DES-encrypted as one string, then wrapped as
                // {"requestData": cipher}, so the server receives a single field.
                serializedStr = DesUtil.desCrypto(serializedStr);
                requestMap.put("requestData", serializedStr);
                jsonString = JSONObject.toJSONString(requestMap);
            }
        } else {
            // Plain mode, the one postString, delete and put use: a map with phone=1 becomes
            // {"phone":"1"}.
            jsonString = JSONObject.toJSONString(map);
        }
        return jsonString;
    }

    /*get post请求*/
    static void requestGetOrPost(Context context, int method, String url, Map<String, String> params, ObserverCallBack callBack, int type) {
        // Short form for calls without uploads; it passes null for both file lists, so post
        // attaches no file parts.
        requestGetOrPost(context, method, url, params, null, null, callBack, type);
    }

    /**
     * type is the caller's request code; it is only logged here and is handed back unchanged in
     * every handleResult call, so one callback can tell its requests apart.
     */
    public static void requestGetOrPost(Context context, int method, String url, Map<String, String> params, List<String> filepaths, List<String> fileNames,
                                        final ObserverCallBack callBack, final int type) {
        // The offline check runs before any request is built, and it reads the toast text from
        // context's resources, so context must be non-null.
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context.getResources().getString(R.string.netnotenble));
            if (callBack != null) {
                callBack.handleResult(null, FAILURE_NETWORK, type);
            }
            return;
        }

        switch (method) {
            case POST:
                // Copied because params is reassigned in the GET branch and so cannot be captured
                // by the anonymous Thread.
                final Map<String, String> finalParams = params;
                // Form POST is built on a separate thread, which keeps the image compression in
                // post off the calling thread; the other branches build on the caller's thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        post(context, url, finalParams, filepaths, fileNames, callBack, type);
                    }
                }.start();
                break;
            case GET:
                if (params != null) {
                    // The one-argument desCrypto returns the same map, so GET params go out as
                    // given.
                    params = desCrypto(params);
                    LogUtil.e("http", "接口get未加密:=====" + url + params.toString());
                }
                StringBuffer getUrl = new StringBuffer();
                getUrl.append(url);
                if (params != null) {
                    //为get参数拼接到url上
                    if (!url.endsWith("?")) {
                        getUrl.append("?");
                    }
                    for (String key : params.keySet()) {
                        String value = params.get(key);
                        if (value == null) {
                            continue;
                        }
                        // Spaces are stripped from every value, so "a b" becomes "ab"; keys with
                        // null values are skipped.
                        value = value.replace(" ", "");
                        getUrl.append(key).append("=").append(value).append("&");
                    }
                    // Drops the trailing separator, so {a=1, b=2} gives url?a=1&b=2, in the map's
                    // iteration order.
                    if (getUrl.toString().endsWith("&")) {
                        getUrl.deleteCharAt(getUrl.toString().length() - 1);
                    }
                    LogUtil.e("http", "接口get未加密:=====" + getUrl.toString());
                }

                String token = UserInfoCache.init().getToken();
                GetBuilder getBuilder = OkHttpUtils.get();
                // The token header is added only when the cache reports a login and the token is
                // non-empty; every request method repeats this rule.
                if (UserInfoCache.init().isLogin() && !TextUtils.isEmpty(token)) {
                    getBuilder.addHeader("X-TOKEN", token);
                    LogUtil.e("http", "接口" + type + "添加请求头");
                }
                // The builder gets the url and the params map, and its outcome goes to error or
                // response with the same request code.
                getBuilder.url(url).params(params).tag(context).build().connTimeOut(CONNECT_TIMEOUT).readTimeOut(CONNECT_TIMEOUT).execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        error(context, callBack, call, e, id, type);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        response(callBack, response, id, type);
                    }
                });
                break;
            // DELETE and PUT check connectivity again inside their own methods, and that second
            // check shows no toast.
            case DELETE:
                delete(context, url, params, callBack, type);
                break;
            case POST_STRING:
                postString(context, url, params, callBack, type);
                break;
            case PUT:
                put(context, url, params, callBack, type);
                break;
            default:
                break;
        }
    }

    /*post提交*/
    private static void post(final Context context, String finalUrl, Map<String, String> map, List<String> filePaths, List<String> fileNames, final ObserverCallBack callBack,
                             final int requestCode) {
        // params stays null when map is null.
        Map<String, String> params = null;
        if (map != null) {
            params = desCrypto(map);
            LogUtil.e("http", "未加密:=====" + finalUrl + map.toString());
        }
        PostFormBuilder builder = OkHttpUtils.post().url(finalUrl);
        // Each path is first compressed through ImageCompress against the current activity. If
        // that throws, the raw file is attached instead, and a path that fails both ways is only
        // logged and skipped.
        if (ListUtil.getSize(filePaths) != 0) {
            for (int i = 0, len = filePaths.size(); i < len; i++) {
                try {
                    File file = new File(ImageCompress.start(AppManager.getAppManager().currentActivity(), filePaths.get(i)));
                    // Part names come from fileNames by index and fall back to img plus the index,
                    // so three paths with one name give parts named fileNames[0], img1 and img2.
                    String fileName = "img" + i;
                    if (ListUtil.getSize(fileNames) > i) {
                        fileName = fileNames.get(i);
                    }
                    builder.addFile(fileName, file.getName(), file);
                    LogUtil.e("http", "附加压缩图片" + i + ": " + file.getAbsolutePath() + "  ,size=" + file.length());
                } catch (Exception e) {
                    LogUtil.e("Baseprogect", "AnsynHttpRequest.requestGetOrPost : " + e.getMessage());
                    try {
                        File file = new File(filePaths.get(i));
                        // The raw-file fallback uses file plus the index as its default name, not
                        // img.
                        String fileName = "file" + i;
                        if (ListUtil.getSize(fileNames) > i) {
                            fileName = fileNames.get(i);
                        }
                        builder.addFile(fileName, file.getName(), file);
                        LogUtil.e("http", "附加文件" + i + ": " + file.getAbsolutePath() + "  ,size=" + file.length());
                    } catch (Exception e1) {
                        LogUtil.e("Baseprogect", "AnsynHttpRequest.requestGetOrPost : " + e1.getMessage());
                    }
                }
            }
        }
        String token = UserInfoCache.init().getToken();
        if (UserInfoCache.init().isLogin() && !TextUtils.isEmpty(token)) {
            builder.addHeader("X-TOKEN", token);
            LogUtil.e("http", "接口" + requestCode + "添加请求头");
        }
        // The form carries params and any attached files; unlike GET, the write timeout is set
        // here as well.
        builder.params(params).tag(context).build().connTimeOut(CONNECT_TIMEOUT).readTimeOut(CONNECT_TIMEOUT).writeTimeOut(CONNECT_TIMEOUT).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(context, callBack, call, e, id, requestCode);
            }

            @Override
            public void onResponse(String response, int id) {
                response(callBack, response, id, requestCode);
            }
        });
    }

    /*postString提交*/
    private static void postString(final Context context, String finalUrl, Map<String, String> map, final ObserverCallBack callBack,
                                   final int requestCode) {

        String token = UserInfoCache.init().getToken();
        PostStringBuilder builder = OkHttpUtils.postString().url(finalUrl);
        if (UserInfoCache.init().isLogin() && !TextUtils.isEmpty(token)) {
            builder.addHeader("X-TOKEN", token);
            LogUtil.e("http", "接口" + requestCode + "添加请求头");
        }
        // POST_STRING sends the map as a plain JSON body with a UTF-8 JSON media type instead of
        // form fields.
        String params = desCrypto(map, false);
        LogUtil.e("httpPost", "接口" + requestCode + "--未加密:=====" + finalUrl + params);
        builder.content(params).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .tag(context).build().connTimeOut(CONNECT_TIMEOUT).readTimeOut(CONNECT_TIMEOUT).writeTimeOut(CONNECT_TIMEOUT).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(context, callBack, call, e, id, requestCode);

            }

            @Override
            public void onResponse(String response, int id) {
                response(callBack, response, id, requestCode);
            }
        });
    }

    /*delete请求*/
    private static void delete(final Context context, String url, Map<String, String> map, final ObserverCallBack callBack,
                               final int requestCode) {
        // When offline, this reports FAILURE_NETWORK without the toast that requestGetOrPost
        // shows.
        if (!NetUtil.isNetworkAvailable(context)) {
            if (callBack != null) {
                callBack.handleResult(null, FAILURE_NETWORK, requestCode);
            }
            return;
        }

        String token = UserInfoCache.init().getToken();
        OtherRequestBuilder builder = OkHttpUtils.delete().url(url);
        if (UserInfoCache.init().isLogin() && !TextUtils.isEmpty(token)) {
            builder.addHeader("X-TOKEN", token);
            LogUtil.e("http", "接口" + requestCode + "添加请求头");
        }
        String params = desCrypto(map, false);
        LogUtil.e("httpPost", "接口" + requestCode + "--未加密:=====" + url + map);

        // The plain JSON string becomes the DELETE request body through RequestBody.create.
        builder.requestBody(RequestBody.create(params, MediaType.parse("application/json; charset=utf-8")))
                .tag(context).build().connTimeOut(CONNECT_TIMEOUT).readTimeOut(CONNECT_TIMEOUT).writeTimeOut(CONNECT_TIMEOUT).execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                error(context, callBack, call, e, id, requestCode);
            }

            @Override
            public void onResponse(String response, int id) {
                response(callBack, response, id, requestCode);
            }
        });
    }

    /*put请求*/
    private static void put(final Context context, String url, Map<String, String> map, final ObserverCallBack callBack,
                            final int requestCode) {
        if (!NetUtil.isNetworkAvailable(context)) {
            if (callBack != null) {
                callBack.handleResult(null, FAILURE_NETWORK, requestCode);
            }
            return;
        }
        String token = UserInfoCache.init().getToken();
        OtherRequestBuilder builder = OkHttpUtils.put().url(url);
        if (UserInfoCache.init().isLogin() && !TextUtils.isEmpty(token)) {
            builder.addHeader("X-TOKEN", token);
            LogUtil.e("http", "接口" + requestCode + "添加请求头");
        }
        String params = desCrypto(map, false);
        LogUtil.e("httpPost", "接口" + requestCode + "--未加密:=====" + url + map);

        // Same JSON body, tag and timeouts as delete, sent with the PUT method.
        builder.requestBody(RequestBody.create(params, MediaType.parse("application/json; charset=utf-8"))).tag(context)
                .build().connTimeOut(CONNECT_TIMEOUT).readTimeOut(CONNECT_TIMEOUT).writeTimeOut(CONNECT_TIMEOUT)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        error(context, callBack, call, e, id, requestCode);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        response(callBack, response, id, requestCode);
                    }
                });
    }


    /**
     * Reports an OkHttp failure as FAILURE_HTTP with the exception's toString as the result; the
     * log line runs even when no callback is set.
     */
    private static void error(Context context, ObserverCallBack callBack, Call call, Exception e, int id, int type) {
        LogUtil.e("Baseprogect", "AnsynHttpRequest.onError" + type + ": " + e.getMessage());
        if (callBack == null) {
            return;
        }
        try {
            // An Activity callback that is finishing, or a Fragment callback with no activity,
            // receives nothing, so a late reply does not reach a closing screen.
            if (callBack instanceof Activity) {
                if (((Activity) callBack).isFinishing()) {
                    return;
                }
            } else if (callBack instanceof Fragment) {
                if (((Fragment) callBack).getActivity() == null) {
                    return;
                }
            }
            callBack.handleResult(e.toString(), FAILURE_HTTP, type);
        } catch (Exception e2) {
            LogUtil.e("Baseprogect", "AnsynHttpRequest.onError : " + e2.getMessage());
        }
    }

    /**
     * Delivers the raw body as SUCCESS_HTTP; this only means a response arrived, and InitJson
     * decides from the status field whether the call worked.
     */
    private static void response(ObserverCallBack callBack, String response, int id, int type) {
        if (callBack == null) {
            return;
        }
        try {
            if (callBack instanceof Activity) {
                if (((Activity) callBack).isFinishing()) {
                    return;
                }
            } else if (callBack instanceof Fragment) {
                if (((Fragment) callBack).getActivity() == null) {
                    return;
                }
            }
            callBack.handleResult(response, SUCCESS_HTTP, type);
        } catch (Exception e) {
            LogUtil.e("Baseprogect", "AnsynHttpRequest.onResponse : " + e.getMessage());
        }
    }

    /**
     * Returns the given map itself, so the GET and form POST paths send their params unchanged.
     */
    private static Map<String, String> desCrypto(Map<String, String> map) {
        return map;
    }
}
