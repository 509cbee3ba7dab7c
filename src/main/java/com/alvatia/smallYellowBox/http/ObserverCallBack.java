/*
 * Receives each request's outcome: the body or error text, the state value and the caller's
 * request code.
 */
package com.alvatia.smallYellowBox.http;

public interface ObserverCallBack {
    void handleResult(String result, int state, int type);//0是请求成功，1是请求服务器异常，2是无网络异常。
}
