/*
 * Recording and playback live in static fields, so only one recording and one player exist at a
 * time. startRecordVideo opens the microphone and starts a thread that copies samples into the raw
 * file. stopRecordVideo clears the flag, waits for that thread, releases the recorder and converts
 * the raw file to MP3 with LameEncoder. Calls must come in that order, because stop reads the
 * files and start time that start set. Playback is separate and releases any earlier player before
 * starting.
 */
package com.fast.mixsdk.audio.audiomp3;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.Log;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 录音（16 位单声道 PCM 写入 .raw，停止后编码为 .mp3）与播放
 */
public class AudioRecorderMain {

    private static final String TAG = "AudioRecorderMain";
    /**
     * 16000 Hz mono 16-bit PCM is 32000 bytes per second; the recorder and the encoder's input
     * format both use this rate.
     */
    private static final int SAMPLE_RATE = 16000;
    private static AudioRecord recorder;
    private static Thread recordThread;
    /**
     * Written by the thread that stops and read by the recording thread's loop, so it is volatile
     * for the change to be seen.
     */
    private static volatile boolean recording;
    private static long startTime;
    private static File rawFile;
    private static File mp3File;
    private static MediaPlayer player;

    /**
     * 没有录音权限时返回 false；最多录 voiceTime 秒的音频
     */
    public static boolean startRecordVideo(Activity activity, int voiceTime, String rawName, String mp3Name, String dir) {
        if (activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        new File(dir).mkdirs();
        rawFile = new File(dir, rawName);
        mp3File = new File(dir, mp3Name);
        // getMinBufferSize can be smaller than 4096 or a negative error code; the max keeps the
        // buffer at 4096 bytes or more either way.
        final int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        // Local copies let the thread keep writing to this file and this AudioRecord even if the
        // static fields change later.
        final File raw = rawFile;
        // Byte cap for voiceTime seconds at 2 bytes per sample: 10 seconds gives 10 × 16000 × 2 =
        // 320000 bytes.
        final long limit = voiceTime * SAMPLE_RATE * 2L;
        recorder = record;
        record.startRecording();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[size];
            try (OutputStream out = new FileOutputStream(raw)) {
                // Ends when stopRecordVideo clears recording or when limit bytes have been
                // written, whichever comes first.
                for (long written = 0; recording && written < limit; ) {
                    // Never asks for more than the cap leaves: with 1000 bytes left and a
                    // 4096-byte buffer it reads at most 1000.
                    int n = record.read(buffer, 0, (int) Math.min(buffer.length, limit - written));
                    // A negative count is an AudioRecord error code; the loop ends and the file
                    // keeps what was written so far.
                    if (n < 0) {
                        break;
                    }
                    out.write(buffer, 0, n);
                    written += n;
                }
            } catch (IOException e) {
                Log.e(TAG, "record failed", e);
            }
        });
        recordThread.start();
        return true;
    }

    /**
     * 停止录音并编码，返回录音毫秒数；没有在录时为 0
     */
    public static long stopRecordVideo(Activity activity) {
        // With no recording running, including after an earlier stop, there is nothing to stop and
        // the result is 0.
        if (recorder == null) {
            return 0;
        }
        // Measured before waiting on the thread, so the duration covers recording time and not the
        // join or the encoding.
        long time = SystemClock.elapsedRealtime() - startTime;
        recording = false;
        try {
            // Waiting here makes sure the raw file is fully written and closed before the recorder
            // stops and the file is encoded.
            recordThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the method still goes on to stop and
            // encode.
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
        // Null marks that nothing is recording, so a second stop returns 0.
        recorder = null;
        try {
            // An encoding failure returns 0, the same value as the not-recording case.
            encode(rawFile, mp3File);
        } catch (IOException e) {
            Log.e(TAG, "encode failed", e);
            return 0;
        }
        // The raw PCM is only needed for encoding, so it is removed once the MP3 is written.
        rawFile.delete();
        return time;
    }

    private static void encode(File raw, File mp3) throws IOException {
        // The input format matches the recorder: 16000 Hz, 16 bits, one channel, signed,
        // little-endian.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                32, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        // Chunks are the encoder's own PCM buffer size, and the output buffer is sized by the
        // encoder to hold what one chunk produces.
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] out = new byte[encoder.getMP3BufferSize()];
        try (InputStream is = new FileInputStream(raw); OutputStream os = new FileOutputStream(mp3)) {
            int n;
            while ((n = is.read(pcm)) > 0) {
                os.write(out, 0, encoder.encodeBuffer(pcm, 0, n, out));
            }
            // encodeFinish flushes what the encoder still holds, writing the last frames of the
            // recording.
            os.write(out, 0, encoder.encodeFinish(out));
        } finally {
            // In finally so the encoder is closed even when reading or writing throws.
            encoder.close();
        }
    }

    /**
     * The path is dir + fileName with nothing inserted between them, so dir must end with a
     * separator.
     */
    public static void playRecording(Activity activity, String fileName, String dir) {
        StopPlayVideo(activity);
        try {
            player = new MediaPlayer();
            player.setDataSource(dir + fileName);
            // prepare loads the file before start; an IOException such as a missing file is logged
            // and nothing plays.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Log.e(TAG, "play failed", e);
        }
    }

    public static void StopPlayVideo(Activity activity) {
        // Does nothing when no player exists; after release the field is null so the next
        // playRecording starts a new player.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
