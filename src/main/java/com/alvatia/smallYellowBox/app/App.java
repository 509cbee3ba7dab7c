/*
 * Keeps the process-wide Application instance and sets up shared services. onCreate stores the
 * instance and applies the saved language. The HTTP client and web SDK are not set up in onCreate;
 * that happens in initApplication, which a caller has to run before requests rely on these
 * timeouts. initWeb later hands a ticket to the same SDK.
 */
package com.alvatia.smallYellowBox.app;

import android.app.Application;

import com.alvatia.smallYellowBox.R;
import com.alvatia.smallYellowBox.http.AnsynHttpRequest;
import com.alvatia.smallYellowBox.utils.AppUtil;
import com.web.library.groups.webviewsdk.core.WebViewSdk;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class App extends Application {
    private static App instance;
    public static String  appEnglishName  = "BaseProgect";
    /**
     * 当前APP名称
     */
    public static String  appName;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned after super.onCreate, so getInstance returns null until the Application has
        // been created.
        instance = this;
        AppUtil.set(this, AppUtil.getAppLanguage(this));
    }

    /**
     * 初始化网络请求和其他SDK
     * **/
    public void initApplication() {
        // appName stays null until this runs, and BaseActivity's permission reminder concatenates
        // it, so that text would read "null" before then.
        appName = getString(R.string.app_name);
        // All three timeouts are CONNECT_TIMEOUT (120 seconds), so a stalled request can hold a wait
        // dialog for two minutes before failing.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(AnsynHttpRequest.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(AnsynHttpRequest.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(AnsynHttpRequest.CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
        // OkHttpUtils sends requests made after this call through this client.
        OkHttpUtils.initClient(okHttpClient);

        // 初始化SDK
        WebViewSdk.getInstance().init("wmsdk.n.weimob.com");
    }

    public void initWeb(String ticket){
        WebViewSdk.getInstance().setAppTicket(ticket);
    }

}
