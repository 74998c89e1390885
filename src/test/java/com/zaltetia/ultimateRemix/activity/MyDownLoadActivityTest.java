/*
 * Drives MyDownLoadActivity over files placed in the download folder. It covers the empty view,
 * the row listing, and deleting through the popup of a row's Set button. It also checks which row
 * shows the pause image while a sound plays, as rows are deleted, files vanish while the screen is
 * paused, or the folder is emptied.
 */
package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.util.AppContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyDownLoadActivityTest {

    @Before
    public void setUp() {
        TestSupport.clean();
    }

    /**
     * Set in the first test before row or delete are used.
     */
    private ListView list;

    private View row(int index) {
        // Looks the row up by the adapter's RingName with .wav removed, since that is the text
        // shown, so One.wav is found as One.
        String name = ((ContentValues) list.getAdapter().getItem(index)).getAsString("RingName");
        return TestSupport.row(list, R.id.tvItemName, name.replace(".wav", ""));
    }

    private void delete(int index) {
        // Opens the row's popup, then clicks its delete entry, which removes both the file and the
        // row.
        row(index).findViewById(R.id.btnSet).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.deleteRing).performClick();
    }

    @Test
    public void playStaysOnItsRowWhenRowsGoAndAnEmptiedFolderShowsNoRows() throws IOException {
        // Two has no .wav, so its name appears unchanged in the list.
        for (String name : new String[] { "One.wav", "Two", "Three.wav", "Four.wav" }) {
            assertTrue(new File(AppContants.NATION_PATH.DOWNLOAD_PATH + name).createNewFile());
        }
        ActivityController<MyDownLoadActivity> controller = Robolectric.buildActivity(MyDownLoadActivity.class).setup();
        list = (ListView) controller.get().findViewById(R.id.lvNationRingtone);
        // Waits for layout, since the list has no child rows before that.
        TestSupport.row(list, R.id.tvItemName, "Two");

        // the row above the playing one goes, then the ringtone ends
        row(3).findViewById(R.id.btnPlay).performClick();
        // The playing row was at index 3, so deleting index 0 moves it to 2, and the pause image
        // must follow it there.
        delete(0);
        assertEquals(R.drawable.pause_bg_control, TestSupport.background(row(2)));
        // 61 s is past the 60 s length TestSupport.clean gives every sound, so playback has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(R.drawable.play_bg_control, TestSupport.background(row(2)));

        // the playing row goes
        row(0).findViewById(R.id.btnPlay).performClick();
        // Deletes the row being played. After the sound would have ended, the new first row must
        // still show play.
        delete(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(R.drawable.play_bg_control, TestSupport.background(row(0)));

        // the played last row's file goes while the screen is away
        row(1).findViewById(R.id.btnPlay).performClick();
        // The played file is deleted while the screen is paused. After resume, playing row 0 must
        // show pause on that row.
        controller.pause();
        String last = ((ContentValues) list.getAdapter().getItem(1)).getAsString("RingName");
        assertTrue(new File(AppContants.NATION_PATH.DOWNLOAD_PATH + last).delete());
        controller.resume();
        row(0).findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.pause_bg_control, TestSupport.background(row(0)));

        controller.pause();
        // Empties every folder while paused, so on resume the list must be rebuilt with no rows.
        TestSupport.clean();
        controller.resume();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tvDownNull).getVisibility());
        // The list lays out on a later frame, so the looper runs before children are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void showsTheEmptyViewListsDownloadsAndDeletesOne() throws IOException {
        // With no files in the folder, the empty view shows.
        MyDownLoadActivity empty = Robolectric.setupActivity(MyDownLoadActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvDownNull).getVisibility());

        File one = new File(AppContants.NATION_PATH.DOWNLOAD_PATH + "One.wav");
        File two = new File(AppContants.NATION_PATH.DOWNLOAD_PATH + "Two.wav");
        assertTrue(one.createNewFile() && two.createNewFile());
        // A second activity is built because the first one read the folder while it was still
        // empty.
        MyDownLoadActivity activity = Robolectric.setupActivity(MyDownLoadActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.tvDownNull).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        assertEquals(2, list.getAdapter().getCount());

        TestSupport.row(list, R.id.tvItemName, "Two").findViewById(R.id.btnSet).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View delete = popup.getContentView().findViewById(R.id.deleteRing);
        // The delete entry must be visible in the popup of a downloaded row before it is clicked.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();

        assertFalse(two.exists());
        assertTrue(one.exists());
        assertEquals(1, list.getAdapter().getCount());
        TestSupport.row(list, R.id.tvItemName, "One");
    }
}
