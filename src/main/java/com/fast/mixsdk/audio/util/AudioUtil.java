/*
 * Records audio to an MP3 in the app's files directory, uploads it to a given server URL and
 * reports the outcome, and also downloads and plays a remote audio file. All results go through
 * Audio.getInstance().mCallback, using the event codes held on the Audio instance. A single shared
 * instance keeps the recording state in two flags: flag_video_record_start is true while a
 * recording runs, and flag_video_record_ing is true while its upload runs. startRecordVideo
 * schedules runnable to call stopRecordVideo automatically. A stop or cancel removes that
 * scheduled call, and stopRecordVideo alone goes on to the upload.
 */
package com.fast.mixsdk.audio.util;

import android.os.Handler;
import android.util.Log;

import com.fast.mixsdk.audio.Audio;
import com.fast.mixsdk.audio.audiomp3.AudioRecorderMain;
import com.fast.mixsdk.request.CommonCallback;
import com.fast.mixsdk.request.DownloadCallback;
import com.fast.mixsdk.request.RequestUtilsKt;
import com.fast.mixsdk.utils.Logger;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音工具类
 */

public class AudioUtil {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built instance.
     */
    private static volatile AudioUtil audioUtil;
    /**
     * Carries the auto-stop runnable; it is bound to the looper of whichever thread first loads
     * this class.
     */
    private static final Handler handler = new Handler();
    private static final String TAG = "AudioUtil";
    /**
     * Recording length in milliseconds as returned by AudioRecorderMain.stopRecordVideo; 0 is
     * treated as a permission failure.
     */
    long record_time = 0;
    /**
     * Start timestamp in milliseconds, used as the base name for the .raw and .mp3 files and later
     * to find the MP3 to upload.
     */
    private long time;
    private String video_url = "";
    /**
     * Evaluated when the instance is built, so Audio.getInstance().activity must already be set
     * before the first getInstance call; the path ends with a separator.
     */
    private final String store_path = Audio.getInstance().activity.getFilesDir().getAbsolutePath() + File.separator + "fast-video" + File.separator;

    private AudioUtil() {

    }

    public static AudioUtil getInstance() {
        if (audioUtil == null) {
            synchronized (Audio.class) {
                if (audioUtil == null) {
                    audioUtil = new AudioUtil();
                }
            }
        }
        return audioUtil;
    }

    /**
     * Stops playback by delegating to AudioRecorderMain.
     */
    public void StopPlayVideo() {
        AudioRecorderMain.StopPlayVideo(Audio.getInstance().activity);
    }


    public String getAudioCacheDir() {
        return store_path;
    }

    /**
     * True from a successful start until stop or cancel; stopRecordVideo ignores the call unless
     * it is set.
     */
    boolean flag_video_record_start = false;

    /**
     * Runs on a new thread: it plays the cached copy of the file if one exists, otherwise it
     * downloads the file first and plays it from onSuccess.
     */
    public void startPlayVideo(String url) {
        Logger.i("play video:" + url);
        new Thread(() -> {
            Audio.getInstance().mCallback.callBack(Audio.getInstance().start_play_video, "start play video");
            try {
                // Keeps the leading slash, so "a/b/c.mp3" gives "/c.mp3". A URL without "/" makes
                // substring(-1) throw, and the catch below only logs it.
                String fileName = url.substring(url.lastIndexOf("/"));
                String file_path = store_path + fileName;
                if (!new File(file_path).exists()) {
                    RequestUtilsKt.downloadFile(url, store_path, fileName, new DownloadCallback() {
                        @Override
                        public void onProgress(int currentLength, int totalLength) {
                        }

                        @Override
                        public void onSuccess() {
                            AudioRecorderMain.playRecording(Audio.getInstance().activity, fileName,
                                    store_path);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            Audio.getInstance().mCallback.callBack(Audio.getInstance().play_video_failed, errorMsg);
                        }
                    });
                } else {
                    AudioRecorderMain.playRecording(Audio.getInstance().activity, fileName,
                            store_path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * True while an upload runs; both start and stop refuse to act during that time.
     */
    boolean flag_video_record_ing = false;
    boolean flag_video_record_success = true;

    /**
     * voiceTime and showTime must be decimal integer strings; showTime is in seconds.
     */
    public void startRecordVideo(String server_url, String voiceTime, String showTime) {
        // The start event is sent before the guard below, so a rejected call also sends it.
        Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_start, "start record audio");
        if (flag_video_record_ing || flag_video_record_start) {
            Logger.d(TAG, "video is recording");
            return;
        }
        flag_video_record_start = true;
        // 录制开始
        Logger.d(TAG, "ykStartVideo:" + server_url + "  " + voiceTime + "  " + showTime);
        this.video_url = server_url;
        time = System.currentTimeMillis();
        // Auto-stop fires showTime seconds plus half a second later; for example, "10" gives 10 *
        // 1000 + 500 = 10500 ms.
        handler.postDelayed(runnable, Long.parseLong(showTime) * 1000L + 500);
        flag_video_record_success = AudioRecorderMain.startRecordVideo(Audio.getInstance().activity,
                Integer.parseInt(voiceTime), time + ".raw", time + ".mp3", store_path);

        // A failed start removes the auto-stop and is reported as a permission rejection.
        // flag_video_record_start stays set until stop or cancel clears it.
        if (!flag_video_record_success) {
            handler.removeCallbacks(runnable);
            Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed, Audio.getInstance().rejectPermission);
        }
    }

    /**
     * Stops the recorder and reports a cancel without any duration check or upload.
     */
    public void cancelRecordVideo() {
        Logger.i("cancel record video");
        if (!flag_video_record_start) {
            return;
        }
        flag_video_record_start = false;
        Logger.i("cancel record video");
        handler.removeCallbacks(runnable);
        record_time = AudioRecorderMain.stopRecordVideo(Audio.getInstance().activity);
        Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_cancel, "cancel record audio");
    }

    /**
     * Reached either from the caller or from the scheduled runnable; the guard makes a second call
     * after a stop a no-op.
     */
    public void stopRecordVideo() {
        // 录制停止
        if (flag_video_record_ing || !flag_video_record_start) {
            return;
        }
        flag_video_record_start = false;
        Logger.i("stop video");
        handler.removeCallbacks(runnable);
        record_time = AudioRecorderMain.stopRecordVideo(Audio.getInstance().activity);

        // A recording whose start failed is forced down the permission-failure path, whatever
        // duration the recorder returned.
        if (!flag_video_record_success) {
            record_time = 0;
        }

        //为0时提示用户没有录音权限
        if (record_time == 0) {
            Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed, Audio.getInstance().rejectPermission);
            return;
        } else if (record_time < 1000) {//小于1秒，提示按的时间太短
            Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed, Audio.getInstance().record_too_short);
            return;
        }

        // Set before the upload thread starts, so a new recording cannot begin until a callback
        // clears it.
        flag_video_record_ing = true;

        new Thread(() -> {
            try {
                RequestUtilsKt.uploadFile(video_url, store_path, time + ".mp3", null, new CommonCallback() {
                    @Override
                    public void onError(String errorMsg) {
                        Log.w("123", "onError errorMsg=" + errorMsg);
                        flag_video_record_ing = false;
                        Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed,
                                errorMsg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        Logger.w("123", "onSuccess data=" + data);
                        flag_video_record_ing = false;
                        // The reply is read as one wrapper character at each end around
                        // "status~url"; for example, "(success~x.mp3)" splits into ["success",
                        // "x.mp3"].
                        String[] split = data.substring(1, data.length() - 1)
                                .split("~");
                        if ("success".equals(split[0])) {
                            try {
                                String url = split[1];
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("url", url);
                                // Duration is reported in whole seconds by integer division, so
                                // 2500 ms gives 2.
                                jsonObject.put("time", record_time / 1000);
                                Audio.getInstance().mCallback.callBack(
                                        Audio.getInstance().record_video_success,
                                        jsonObject.toString());
                            } catch (JSONException e) {
                                Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed,
                                        Audio.getInstance().net_error);
                            }
                        } else {
                            // Any status other than "success" is reported as a network error.
                            Log.e(TAG, "语音服务器数据格式异常，请参考文档-> http://docs.example/docs/fast_sdk/fast_sdk-1eboj34ad05jt");
                            Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed,
                                    Audio.getInstance().net_error);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                Audio.getInstance().mCallback.callBack(Audio.getInstance().record_video_failed, Audio.getInstance().net_error);
            }
        }).start();
    }


    /**
     * Field initializer bound to this instance; it is posted and removed on handler as the
     * auto-stop.
     */
    Runnable runnable = this::stopRecordVideo;


}
