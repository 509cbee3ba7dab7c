/*
 * Plain holder for a token string and a User, filled through setters; both fields are null until
 * set and nothing checks them.
 */
package com.alvatia.smallYellowBox.model;

import com.alvatia.smallYellowBox.app.User;

/**
 * 登录、切换接口返回的 data
 */
public class LoginBean {
    private String token;
    private User   user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
