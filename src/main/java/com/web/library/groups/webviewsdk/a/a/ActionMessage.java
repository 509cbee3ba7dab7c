/*
 * Generic message pairing an action string with a typed parameter object. Because it extends
 * BaseModel, toJson and toString serialise the action and the parameter together.
 */
package com.web.library.groups.webviewsdk.a.a;

/**
 * 消息结构：ACTION码与参数
 */
public class ActionMessage<T> extends BaseModel {

    /**
     * ACTION码
     */
    private String action;

    /**
     * 存放参数信息
     */
    private T param;


    public String getAction() {
        return action;
    }


    public T getParam() {
        return param;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setParam(T param) {
        this.param = param;
    }
}
