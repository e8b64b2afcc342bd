/*
 * Tests AudioUtil recording, upload and cached playback under Robolectric against the ServerTest
 * stub server, with the microphone permission granted by default. Each Audio callback is stored as
 * the code, a space and the message in a copy-on-write list, so callback threads can append while
 * the test reads. record starts a capture, advances the simulated main-thread clock, optionally
 * stops the capture, and then waits for a second entry.
 */
package com.fast.mixsdk.audio.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.fast.mixsdk.audio.Audio;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.ServerTest;

@RunWith(RobolectricTestRunner.class)
public class AudioUtilTest extends ServerTest {

    private final List<String> results = new CopyOnWriteArrayList<>();
    private final Audio audio = Audio.getInstance();
    private Activity activity;

    @Before
    public void init() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        audio.activity = activity;
        audio.mCallback = (code, msg) -> results.add(code + " " + msg);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    /** Records for the given time, stops, and answers the result that follows the start. */
    private String record(String url, long millis, boolean stop) throws Exception {
        AudioUtil.getInstance().startRecordVideo(url, "3", "2");
        // idleFor moves the Robolectric clock forward, so timed work posted to the main looper
        // runs without any real waiting.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (stop) {
            AudioUtil.getInstance().stopRecordVideo();
        }
        await(() -> results.size() > 1);
        return results.get(1);
    }

    @Test
    public void recordingIsUploadedAndPlayedFromTheCache() throws Exception {
        String result = record(server.url() + "/voice/upload", 1500, true);
        assertTrue(result.startsWith(audio.record_video_success + " "));
        // substring(2) works only while the success code prints as a single character.
        JSONObject voice = new JSONObject(result.substring(2));
        // A recording of 1500 ms is expected to report a time of 1.
        assertEquals(1, voice.getInt("time"));
        assertTrue(voice.getString("url").startsWith(server.url() + "/voice/"));

        List<DataSource> played = new CopyOnWriteArrayList<>();
        // Every data source handed to MediaPlayer is logged, so the test can count the plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> played.add(source) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
        String url = voice.getString("url");
        // The cache file is named after the last path segment of the URL.
        File cached = new File(AudioUtil.getInstance().getAudioCacheDir() + url.substring(url.lastIndexOf("/")));
        AudioUtil.getInstance().startPlayVideo(url);
        await(() -> played.size() == 1);
        assertTrue(cached.length() > 0);
        // The cached file is overwritten with one byte. Finding it unchanged after the second play
        // shows that playback used the cache instead of downloading again.
        Files.write(cached.toPath(), new byte[]{1});
        AudioUtil.getInstance().startPlayVideo(url);
        await(() -> played.size() == 2);
        assertArrayEquals(new byte[]{1}, Files.readAllBytes(cached.toPath()));
        AudioUtil.getInstance().StopPlayVideo();
    }

    @Test
    public void recordingStopsByItselfAfterShowTime() throws Exception {
        // There is no stop call here: the recording must end and upload by itself within 2500 ms.
        assertTrue(record(server.url() + "/voice/upload", 2500, false).startsWith(audio.record_video_success + " "));
    }

    @Test
    public void shortRecordingCancelAndMissingPermissionAreRefused() throws Exception {
        assertEquals(audio.record_video_failed + " " + audio.record_too_short, record(server.url() + "/voice/upload", 500, true));
        results.clear();
        AudioUtil.getInstance().startRecordVideo(server.url() + "/voice/upload", "3", "2");
        AudioUtil.getInstance().cancelRecordVideo();
        // This entry is read without waiting, so cancel must report synchronously.
        assertEquals(audio.record_video_cancel + " cancel record audio", results.get(1));
        results.clear();
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(audio.record_video_failed + " " + audio.rejectPermission, record(server.url() + "/voice/upload", 1500, true));
        // A refused permission must produce exactly three entries in all.
        assertEquals(3, results.size());
    }

    @Test
    public void serverFailuresAreReported() throws Exception {
        // Posting to the init endpoint instead of the upload endpoint must be reported as a
        // network error.
        assertEquals(audio.record_video_failed + " " + audio.net_error, record(server.url() + "/yl/init", 1500, true));
        results.clear();
        // An unreachable port must report the underlying ConnectException in the message.
        assertTrue(record("http://127.0.0.1:1/voice/upload", 1500, true).contains("ConnectException"));
    }
}
