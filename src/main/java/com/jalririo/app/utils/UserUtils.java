package com.jalririo.app.utils;

import android.content.SharedPreferences;

import java.util.Map;

/**
 * The login params (id and the rest of the login url's query) kept in PreferencesUtils.
 */
public class UserUtils {

    public static void saveInfo(Map<String, String> params) {
        SharedPreferences.Editor editor = PreferencesUtils.getPreferences().edit();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * Removes everything but the cookie.
     */
    public static void clearInfo() {
        SharedPreferences preferences = PreferencesUtils.getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (!PreferencesUtils.KEY_COOKIE.equals(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
