/*
 * Writes info and debug logs only while debug is true. debug starts false, so by default every
 * call does nothing.
 */
package com.fenmevel.core.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "YLSDK";
    public static boolean debug;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
