/*
 * Thin layer over android.util.Log: the one-argument i, w and e use the FastMixSDK tag, the
 * two-argument forms take their own tag, and d is offered only with a tag.
 */
package com.fast.mixsdk.utils;

import android.util.Log;

public class Logger {

    private static final String TAG = "FastMixSDK";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
