/*
 * Saves a name and password to the SDK's shared preferences through YLSharePreferences, where
 * getAccount can read them back.
 */
package com.fenmevel.core.impl;

import android.content.Context;

import com.fenmevel.core.utils.YLSharePreferences;

/**
 * 记住登录成功的账号，供自动登录
 */
public class SDKLoginCredentialsImpl {

    private final Context context;

    private SDKLoginCredentialsImpl(Context context) {
        this.context = context;
    }

    public static SDKLoginCredentialsImpl getInstance(Context context) {
        // Despite its name, this builds a new object on every call; no instance is cached.
        return new SDKLoginCredentialsImpl(context);
    }

    public void setCurrentAccount(String name, String password) {
        YLSharePreferences.saveAccount(context, name, password);
    }
}
