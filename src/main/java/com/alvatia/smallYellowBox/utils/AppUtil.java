/*
 * Picks and applies the app's UI language. getAppLanguage returns the saved code, or the system
 * locale's language when that value is null or empty. set writes a code such as "en" into the
 * Context's resource configuration.
 */
package com.alvatia.smallYellowBox.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用语言
 */
public final class AppUtil {

    /** 已保存的语言，没有则用系统语言 */
    public static String getAppLanguage(Context context) {
        String language = SPUtil.readString(context, "app", "language");
        if (TextUtils.isEmpty(language)) {
            language = Resources.getSystem().getConfiguration().locale.getLanguage();
        }
        return language;
    }

    /** 把语言应用到 context 的资源上 */
    public static void set(Context context, String language) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        // A Locale built from the code alone carries a language but no country.
        config.locale = new Locale(language);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
