package com.jalririo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalririo.app.application.MyApplication;

/**
 * String settings in one preferences file: the login params (UserUtils) and the web cookie.
 */
public class PreferencesUtils {

    public static final String KEY_COOKIE = "cookie";

    public static SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences("jalririo", Context.MODE_PRIVATE);
    }

    /**
     * Null when the key was never stored.
     */
    public static String getString(String key) {
        return getPreferences().getString(key, null);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }
}
