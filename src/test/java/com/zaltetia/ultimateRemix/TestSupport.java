package com.zaltetia.ultimateRemix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.FileUtil;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: a clean start, and the row of a list that shows a given name. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Empties the app's folders, which keep their paths for the whole run, and its saved lists. */
    public static void clean() {
        for (String dir : new String[] { AppContants.NATION_PATH.ASSETS_PATH,
                AppContants.NATION_PATH.DOWNLOAD_PATH, AppContants.NATION_PATH.CACHE_PATH }) {
            File[] files = new File(dir).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        FileUtil.init();
        RingtoneDataList.shareRingtoneDataList = null;
        RingtoneDataList.dataObjectList.clear();
        // the device plays any file it is given, for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Runs the main looper until what another thread hands it makes done true, for 20 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The row of the list whose TextView nameId shows name, after the list has laid out. */
    public static View row(AbsListView list, int nameId, String name) {
        // a change to the list lays it out on the next frame, and binding asks for one more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(nameId);
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    /** The drawable resource behind the Play button of a row: play_bg_control or pause_bg_control. */
    public static int background(View row) {
        return shadowOf(row.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId();
    }
}
