/*
 * Keeps one remembered account in the private "yl_sdk" preferences file. getAccount returns null
 * when no name was saved, and an empty password when only the name exists.
 */
package com.fenmevel.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenmevel.core.model.AccountInfo;

public class YLSharePreferences {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yl_sdk", Context.MODE_PRIVATE);
    }

    public static AccountInfo getAccount(Context context) {
        String name = prefs(context).getString("name", null);
        return name == null ? null : new AccountInfo(name, prefs(context).getString("password", ""));
    }

    public static void saveAccount(Context context, String name, String password) {
        // apply updates the in-memory values at once and writes to disk in the background.
        prefs(context).edit().putString("name", name).putString("password", password).apply();
    }
}
