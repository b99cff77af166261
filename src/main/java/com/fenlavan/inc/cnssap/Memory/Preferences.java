package com.fenlavan.inc.cnssap.Memory;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings and session values of the application, kept in its SharedPreferences.
 */
public class Preferences {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("cnssap_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key was never saved.
     */
    public static String get(String key) {
        return preferences.getString(key, null);
    }

    public static void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void save(String key, int value) {
        save(key, String.valueOf(value));
    }

    public static void removeKeys(String... keys) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
