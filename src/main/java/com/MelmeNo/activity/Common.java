/*
 * Static helpers that read and write string and boolean values in the default shared preferences,
 * the same store SessionManager uses, so keys written through either class are visible to the
 * other. Each call looks the store up again from the given context. Writes use commit, which saves
 * synchronously on the calling thread rather than in the background. The boolean overloads keep
 * the String-based method names but store and read booleans.
 */
package com.MelmeNo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Common {
    public static String url = "http://www.api-host.example/project/phpapi/";

    public static void setPreferenceString(Context context, String key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setPreferenceString(Context context, String key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static String getPreferenceString(Context context, String key, String defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, defaultValue);
    }

    /**
     * The primitive from getBoolean is autoboxed into the Boolean return type.
     */
    public static Boolean getPreferenceString(Context context, String key, boolean defaultValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, defaultValue);
    }
}
