package com.MelmeNo.utils;

import android.util.Log;

/**
 * Log lines of the form "message value" under the given tag.
 */
public class LogCate {

    public static void printError(String tag, String message, String value) {
        Log.e(tag, message + value);
    }

    public static void printInfo(String tag, String message, String value) {
        Log.i(tag, message + value);
    }
}
