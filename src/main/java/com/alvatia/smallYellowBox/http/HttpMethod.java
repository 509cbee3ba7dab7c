/*
 * Builds the login-related requests. Each helper fills a parameter map, joins ROOT_URL with an
 * endpoint path, and hands both to AnsynHttpRequest.requestGetOrPost as a form POST. Each helper
 * passes its own HTTP_POST_* code, which comes back as the type in ObserverCallBack.handleResult,
 * so one callback can tell the replies apart.
 */
package com.alvatia.smallYellowBox.http;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class HttpMethod {

    /**
     * Selects TEST_IP over IP as the default ROOT_URL when the system property is unset.
     */
    private static final boolean IS_TEST = true;

    public static final int MAX_SIZE = 10;
    //http 请求码
    public static final int HTTP_POST_LOGIN=100001;
    /**
     * Like HTTP_POST_LOGIN, these codes must differ from each other, because a reply is matched to
     * its request only by this number.
     */
    public static final int HTTP_POST_LOGOUT=100002;
    public static final int HTTP_POST_VERIFY=100003;
    public static final int HTTP_POST_SWITCH=100004;

    //网络请求部分
    public static final String IP = "https://service.example/";                        //正式
    public static final String TEST_IP = "https://service.example/";                       //测试
    public static final String REMOTE_TEST_IP = "https://203.0.113.20:9304/";             //远程测试

    /**
     * Every endpoint below is appended to this root, so it must end with '/'. The system property
     * smallYellowBox.rootUrl points it elsewhere (tests and the start use a local server).
     */
    public static final String ROOT_URL = System.getProperty("smallYellowBox.rootUrl", IS_TEST ? TEST_IP : IP);
    public static final String PRIVACY_POLICY_URL = "https://support.example/tutorial/agreement/app/privacypolicy.html" ;   //隐私政策链接
    public static final String USER_ADREEMENT_URL = "https://support.example/tutorial/agreement/app/serviceAgreement.html" ;   //用户协议链接
    public static final String AGREEMENT_URL =  "http://203.0.113.10:19000/agreement";           //协议

    //登录相关
    public static final String POST_LOGIN = "api/auth/smslogin";                                         //登录
    /**
     * Paths carry no leading slash because ROOT_URL ends with one, so the logout URL is the root
     * followed by api/logout.
     */
    public static final  String POST_LOGOUT = "api/logout";                                          //退出登录
    public static final String POST_VERIFY = "api/auth/verify";                                         //发送验证码
    public static final  String POST_SWITCH = "api/user/switch";                                          //切换

    /**
     * Sends the phone number and SMS code as the form fields phone and sms_code.
     */
    public static void postLogin(Context context, String phone, String code, ObserverCallBack back) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("sms_code",code);
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, ROOT_URL + POST_LOGIN, map,
                back, HTTP_POST_LOGIN);
    }
    /**
     * Sends an empty map, so the POST carries no form fields and the server sees only the X-TOKEN
     * header added for a logged-in user.
     */
    public static void postLogout(Context context, ObserverCallBack back) {
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, ROOT_URL + POST_LOGOUT, new HashMap<>(),
                back, HTTP_POST_LOGOUT);
    }

    /**
     * Sends phone as the only field; the reply arrives under HTTP_POST_VERIFY.
     */
    public static void postVerify(Context context, String phone,  ObserverCallBack back){
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, ROOT_URL + POST_VERIFY, map, back, HTTP_POST_VERIFY);
    }

    /**
     * Sends the target uid as the single form field.
     */
    public static void postSwitch(Context context, String uid, ObserverCallBack back) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        AnsynHttpRequest.requestGetOrPost(context, AnsynHttpRequest.POST, ROOT_URL + POST_SWITCH, map,
                back, HTTP_POST_SWITCH);
    }

}
