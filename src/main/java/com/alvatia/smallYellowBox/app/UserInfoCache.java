/*
 * Singleton that caches the login flag, token, uid and a location-prompt flag in memory and
 * mirrors every setter to SPUtil under the "app" group. Getters read storage lazily, only while
 * the cached value is false or empty, so a true or non-empty value is served from memory until a
 * setter or clearUser changes it. clearUser resets memory and storage together, so a later lazy
 * reread cannot bring back the old session.
 */
package com.alvatia.smallYellowBox.app;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alvatia.smallYellowBox.utils.SPUtil;

public final class UserInfoCache {

    private static UserInfoCache mUserInfoCache;
    private        AlertDialog   alertDialog;
    private        User          mUser;
    private        boolean       isLogin           = false;
    private        boolean       isToastLocation   = false;
    private        String        token;
    private        String        uid;

    public boolean isToastLocation() {
        // Only a false cache triggers a reread, so false is never kept in memory: each call while
        // false reads storage again, while true sticks until setIsToastLocation(false).
        if (!isToastLocation) {
            isToastLocation = SPUtil.readBoolean("app", "isToastLocation");
        }
        return isToastLocation;
    }

    public void setIsToastLocation(boolean toastLocation) {
        this.isToastLocation = toastLocation;
        SPUtil.write("app", "isToastLocation", toastLocation);
    }

    public String getToken() {
        // An empty token, for example "" after clearUser, reloads from storage; clearUser also
        // stored "", so the result stays empty until setToken writes a value.
        if (TextUtils.isEmpty(token)) {
            token = SPUtil.readString("app", "token");
            return token;
        }
        return token;
    }

    public void setToken(String token) {
        this.token = token;
        SPUtil.write("app", "token", token);
    }

    public String getUid() {
        if (TextUtils.isEmpty(uid)) {
            uid = SPUtil.readString("app", "uid");
            return uid;
        }
        return uid;
    }

    public void setUid(String id) {
        this.uid = id;
        SPUtil.write("app", "uid", id);
    }

    public boolean isLogin() {
        if (!isLogin) {
            isLogin = SPUtil.readBoolean("app", "isLogin");
        }
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
        SPUtil.write("app", "isLogin", isLogin);
    }

    /**
     * Created on the first call; BaseActivity and BaseFragment both call this, so every screen
     * shares one instance.
     */
    public static UserInfoCache init() {
        if (mUserInfoCache == null) {
            synchronized (UserInfoCache.class) {
                if (mUserInfoCache == null) {
                    mUserInfoCache = new UserInfoCache();
                }
            }
        }
        return mUserInfoCache;
    }

    /**
     * The agreement flag is not cached; each call reads storage with false as the default.
     */
    public boolean isIsAgree() {
        return SPUtil.readBoolean("app", "isAgree", false);
    }

    public void setIsAgree(boolean isAgree) {
        SPUtil.write("app", "isAgree", isAgree);
    }

    /**
     * 清除 User对象
     * **/
    public void clearUser() {
        mUser = null;
        isLogin = false;
        token = "";
        uid = "";
        SPUtil.write("app", "user", "");
        SPUtil.write("app", "token", "");
        SPUtil.write("app", "uid", "");
        SPUtil.write("app", "isLogin", isLogin);
    }

    /**
     * Returns exactly what isLogin() returns; the Context argument does not change the result.
     */
    public boolean isLogin(Context context) {
        if (!isLogin()) {
            return false;
        } else {
            return true;
        }
    }
}
