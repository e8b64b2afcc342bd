/*
 * One shared instance keeps the game's Activity, ResultListener and IActivityCallback in public
 * fields that callers assign; results reach the game only through onResult and whatever listener
 * is set at that moment.
 */
package com.fast.mixsdk;

import android.app.Activity;

import com.fast.mixsdk.interfaces.IActivityCallback;
import com.fast.mixsdk.utils.Logger;

/**
 * 混合 SDK 入口：游戏设置 context（其 Activity）与 listener 后调用渠道 SDK，结果经 onResult 回给游戏
 */
public class FastMixSDK {

    private static final FastMixSDK instance = new FastMixSDK();
    public Activity context;
    public ResultListener listener;
    public IActivityCallback activityCallback;

    public interface ResultListener {
        void onResult(int code, String msg);
    }

    public static FastMixSDK getInstance() {
        return instance;
    }

    public void onResult(int code, String msg) {
        // Logs every result, even when no listener is set and the result goes no further.
        Logger.i("onResult " + code + ": " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }
}
