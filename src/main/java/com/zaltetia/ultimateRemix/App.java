/*
 * Keeps the process-wide Application instance, set in onCreate, alongside shared constants and
 * static helpers for toasts, error-level logging and a short vibration. onCreate also passes the
 * app's internal files directory path to FileUtil, so the helpers that reach mInstance work only
 * after onCreate has run.
 */
package com.zaltetia.ultimateRemix;

import android.app.Application;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.zaltetia.ultimateRemix.util.FileUtil;

public class App extends Application {
    public final static String tag = "RingtoneSZ";
    public final static String BASE_URL = "http://www.ringtones.example/Iphone_NewRingOnline_lib/";
    public final static String cfgName = "UTC.dat";
    public final static String localCfgName = "index.dat";
    public final static String favMark = "Fav";
    public final static String localMark = "Local";
    public static int screenWidthpx, screenHeightpx;
    public final static String ringFolder = "ring";

    private static App mInstance;
    private static Vibrator vibrator = null;

    private static Vibrator getVibrator() {
        if (vibrator == null) {
            // Fetched once and cached in the static field, which requires getInstance to be
            // non-null at first use.
            vibrator = (Vibrator) getInstance().getSystemService(VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    public static void runVibrator() {
        // Android reads this as wait 180 ms, then vibrate 18 ms; the -1 below plays it once
        // without repeating.
        long[] pattern = {180, 18};
        getVibrator().vibrate(pattern, -1);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FileUtil.mfilesDirPath = getFilesDir().getPath();
    }

    public static App getInstance() {
        return mInstance;
    }


    public static void showToast(Object msg) {
        // Concatenating with "" turns any object into text, so a null message shows as "null".
        Toast.makeText(mInstance, msg + "", Toast.LENGTH_SHORT).show();
    }

    public static void showLog(Object msg) {
        Log.e(tag, msg + "");
    }

    public void callGc() {
        System.gc();
    }
}
