/*
 * Plain holder for a user's uid and a nested Weimeng record carrying an appTicket; LoginBean
 * embeds it. Every field stays null until its setter is called, and nothing here checks the
 * values.
 */
package com.alvatia.smallYellowBox.app;

/**
 * 登录用户
 */
public class User {
    private String  uid;
    private Weimeng weimeng;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Weimeng getWeimeng() {
        return weimeng;
    }

    public void setWeimeng(Weimeng weimeng) {
        this.weimeng = weimeng;
    }

    /** 微盟信息 */
    public static class Weimeng {
        private String appTicket;

        public String getAppTicket() {
            return appTicket;
        }

        public void setAppTicket(String appTicket) {
            this.appTicket = appTicket;
        }
    }
}
