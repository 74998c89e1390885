/*
 * Robolectric tests of the local ringtone list. Each test starts from a cleaned state with the
 * local ringtones copied in, opens NationRingtoneActivity and finds rows by their shown name. It
 * then checks each row's play-button background and animation visibility. The first test checks
 * that only one row is in the playing state at a time and that tapping a playing row stops it. The
 * second deletes a file while the screen is paused and checks that resuming shows the folder as it
 * is now, with playback still working from the remaining entries.
 */
package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class NationRingtoneActivityTest {
    /**
     * Each test must assign this before calling row(), because row() searches this list.
     */
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.clean();
        FileUtil.copyLocalRing();
    }

    /**
     * Rows are matched on the tvItemName text, which shows the file name without ".wav"; callers
     * strip the extension before looking a row up.
     */
    private View row(String name) {
        return TestSupport.row(list, R.id.tvItemName, name);
    }

    @Test
    public void listsLocalRingtonesAndPlaysOneAtATime() {
        NationRingtoneActivity activity = Robolectric.setupActivity(NationRingtoneActivity.class);
        list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        // The two entries come from the Bell and Chime files copied in setUp.
        assertEquals(2, list.getAdapter().getCount());

        row("Bell").findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.pause_bg_control, TestSupport.background(row("Bell")));
        ImageView animation = (ImageView) row("Bell").findViewById(R.id.animationIV);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(animation.getDrawable() instanceof AnimationDrawable);

        // Tapping Chime while Bell plays must return Bell to the play background and hide its
        // animation, so only one row ever shows the playing state.
        row("Chime").findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.play_bg_control, TestSupport.background(row("Bell")));
        assertEquals(View.INVISIBLE, row("Bell").findViewById(R.id.animationIV).getVisibility());
        assertEquals(R.drawable.pause_bg_control, TestSupport.background(row("Chime")));
        assertEquals(View.VISIBLE, row("Chime").findViewById(R.id.animationIV).getVisibility());

        // A second tap on the row that is playing stops it rather than restarting it.
        row("Chime").findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.play_bg_control, TestSupport.background(row("Chime")));
        assertEquals(View.INVISIBLE, row("Chime").findViewById(R.id.animationIV).getVisibility());
    }

    @Test
    public void aResumeShowsTheFolderAsItIsNowAndPlaysFromIt() throws IOException {
        // Adding a third file, Gong with no extension, raises the folder to three entries, so the
        // resume below can be seen dropping the count to two.
        assertTrue(new File(AppContants.NATION_PATH.ASSETS_PATH + "Gong").createNewFile());
        ActivityController<NationRingtoneActivity> controller = Robolectric.buildActivity(NationRingtoneActivity.class).setup();
        list = (ListView) controller.get().findViewById(R.id.lvNationRingtone);
        row("Gong");
        // The first and last entries are read by adapter position, so the test does not depend on
        // how the list is sorted; RingName keeps the ".wav" that row lookups must strip.
        String first = ((ContentValues) list.getAdapter().getItem(0)).getAsString("RingName");
        String last = ((ContentValues) list.getAdapter().getItem(2)).getAsString("RingName");
        row(last.replace(".wav", "")).findViewById(R.id.btnPlay).performClick();

        // Pausing first means the deletion happens while the screen is not showing, which is the
        // case the resume has to handle.
        controller.pause();
        assertTrue(new File(AppContants.NATION_PATH.ASSETS_PATH + last).delete());
        controller.resume();
        // Resuming rereads the folder, so the count goes from three to two once the playing file
        // is gone.
        assertEquals(2, list.getAdapter().getCount());

        // Playing an entry that still exists, after the previously playing file was removed, must
        // still switch that row to the pause background.
        row(first.replace(".wav", "")).findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.pause_bg_control, TestSupport.background(row(first.replace(".wav", ""))));
    }
}
