package net.pelrelin.retrospective.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Class to perform screen recordings.
 */
public class ScreenRecorder {

    /**
     * Request code of the screen-capture consent prompt started in recordScreenNoAudio.
     */
    public static final int CAST_PERMISSION_CODE = 22;

    /**
     * All state is static, so there is one recording per process. init must run first because it
     * sets mainActivity, metrics and projectionManager.
     */
    private static MediaRecorder recorder;
    private static MediaProjection projection;
    private static VirtualDisplay virtualDisplay;
    private static MediaProjectionManager projectionManager;
    private static MediaProjection.Callback callback;
    private static DisplayMetrics metrics;
    private static Activity mainActivity;
    private static boolean recording = false;

    static {
        // One MediaRecorder is reused for every recording. recordScreenNoAudio and
        // stopCurrentRecording reset it; cleanUp releases it and makes a new one.
        recorder = new MediaRecorder();
        metrics = new DisplayMetrics();
    }

    public static void init(Activity main) {
        mainActivity = main;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            main.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            projectionManager = (MediaProjectionManager) main.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        }
    }

    public static void recordScreenNoAudio() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !recording) {
            // A declined consent or a failed prepare leaves the recorder configured, so it starts over.
            recorder.reset();
            // MediaRecorder requires this order: source before output format, and format before
            // encoder, bit rate, rate and size.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoEncodingBitRate(13000000);
            recorder.setVideoFrameRate(30);
            recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
            recorder.setOutputFile(getFilePath());
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);

            // Only shows the consent prompt. Capture needs createProjection with its result, then
            // startRecording.
            mainActivity.startActivityForResult(projectionManager.createScreenCaptureIntent(), CAST_PERMISSION_CODE);
        }
    }

    private static void createDisplay() {
        // Does nothing until createProjection has stored a projection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && projection != null) {
            virtualDisplay =
                    projection.createVirtualDisplay("LocationMenu",
                    metrics.widthPixels, metrics.heightPixels, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    recorder.getSurface(), null, null);
        }
    }

    public static void createProjection(int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            projection = projectionManager.getMediaProjection(resultCode, data);
        }
    }

    private static boolean prepare() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                recorder.prepare();
            } catch(Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the current recording. Note that {@link #recordScreenNoAudio()} must be called first.
     */
    public static void startRecording() {
        // prepare must come first, because the recorder surface used by createDisplay exists only
        // after prepare; nothing starts when it fails. Each prepare makes a new surface and each
        // consent a new projection, so the display is made anew for every recording.
        if (prepare() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(virtualDisplay != null) {
                virtualDisplay.release();
            }
            createDisplay();
            System.out.println("Created display!");

            recording = true;

            recorder.start();
        }
        System.out.println("Recording started");
    }

    /**
     * Stops the current recording and resets {@link #recorder}.
     */
    public static void stopCurrentRecording() {
        // Only acts while recording. reset returns the recorder to its initial state so
        // recordScreenNoAudio can configure it again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && recording) {

            recording = false;

            recorder.stop();
            recorder.reset();
        }
        System.out.println("Recording stopped");
    }

    /**
     * Releases all resources.
     */
    public static void cleanUp() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopCurrentRecording();

            recorder.release();
            // The next screen that records needs a recorder of its own.
            recorder = new MediaRecorder();
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            if (projection != null) {
                projection.stop();
            }
        }
    }

    /**
     * Creates the folder for the recordings as needed. (Usually in Pictures).<br>
     * Returned filename: yyy-MM-dd_HH-mm-ss_Retro-spective.mp4
     * @return Path to the current video file and the file name.
     */
    public static String getFilePath() {
        // Names are timestamped to the second, so two recordings in the same second share a path.
        // Below Lollipop, or if the folder cannot be made, a relative "capture.mp4" is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String DIR = Environment.getExternalStorageDirectory() + "/Pictures/Retro-spective";

            File folder = new File(DIR);
            boolean success = true;

            if (!folder.exists()) {
                // mkdir creates only the last directory level and returns false if Pictures does
                // not exist.
                success = folder.mkdir();
            }

            if (success) {
                return folder.getPath() + '/' + getSystemDate() + "_Retro-spective" + ".mp4";
            }
        }

        return "capture.mp4";
    }

    public static boolean isRecording() {
        return recording;
    }

    private static String getSystemDate() {
        return new SimpleDateFormat("yyy-MM-dd_HH-mm-ss").format(new Date());
    }
}
