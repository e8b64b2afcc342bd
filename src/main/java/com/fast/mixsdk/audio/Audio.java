/*
 * Every field lives on one shared instance: the game sets activity and mCallback, while the result
 * codes 1 to 6 and the three messages are final instance fields, not static, so they are read
 * through getInstance(). The codes are distinct, so one callBack can tell start, failure, cancel
 * and success apart.
 */
package com.fast.mixsdk.audio;

import android.app.Activity;

/**
 * 语音：游戏设置 activity 与 mCallback，AudioUtil 以下面的结果码和消息回调
 */
public class Audio {

    private static final Audio instance = new Audio();
    public Activity activity;
    public Callback mCallback;

    public final int start_play_video = 1;
    public final int record_video_start = 2;
    public final int record_video_failed = 3;
    public final int record_video_cancel = 4;
    public final int record_video_success = 5;
    public final int play_video_failed = 6;

    public final String rejectPermission = "no permission to record audio";
    public final String record_too_short = "record time too short";
    public final String net_error = "voice server error";

    public interface Callback {
        void callBack(int code, String msg);
    }

    public static Audio getInstance() {
        return instance;
    }
}
