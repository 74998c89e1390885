/*
 * Robolectric tests of the second local ringtone screen, NewNationRingtoneActivity. It is set up
 * like the first screen: clean state, local ringtones copied in, rows found by their displayed
 * name. One test checks that both copied ringtones are listed. The other adds a file, starts
 * playing the last entry, deletes that file while the screen is paused, and checks that on resume
 * the list shrinks and the first entry can still be played.
 */
package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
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
public class NewNationRingtoneActivityTest {

    @Before
    public void setUp() {
        // Starting clean with only the copied ringtones gives the two-entry list the count below
        // expects.
        TestSupport.clean();
        FileUtil.copyLocalRing();
    }

    @Test
    public void listsTheLocalRingtones() {
        NewNationRingtoneActivity activity = Robolectric.setupActivity(NewNationRingtoneActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        assertEquals(2, list.getAdapter().getCount());
        // Each lookup by shown name checks that one of the two copied ringtones has a row.
        TestSupport.row(list, R.id.tvItemName, "Bell");
        TestSupport.row(list, R.id.tvItemName, "Chime");
    }

    @Test
    public void aResumeShowsTheFolderAsItIsNowAndPlaysFromIt() throws IOException {
        // Gong raises the folder to three entries so that the later deletion can be seen in the
        // count.
        assertTrue(new File(AppContants.NATION_PATH.ASSETS_PATH + "Gong").createNewFile());
        ActivityController<NewNationRingtoneActivity> controller = Robolectric.buildActivity(NewNationRingtoneActivity.class).setup();
        ListView list = (ListView) controller.get().findViewById(R.id.lvNationRingtone);
        TestSupport.row(list, R.id.tvItemName, "Gong");
        // The first entry's ".wav" is stripped here because it is only used for row lookups; the
        // last entry keeps its extension because it is also the file name deleted below.
        String first = ((ContentValues) list.getAdapter().getItem(0)).getAsString("RingName").replace(".wav", "");
        String last = ((ContentValues) list.getAdapter().getItem(2)).getAsString("RingName");
        TestSupport.row(list, R.id.tvItemName, last.replace(".wav", "")).findViewById(R.id.btnPlay).performClick();

        controller.pause();
        assertTrue(new File(AppContants.NATION_PATH.ASSETS_PATH + last).delete());
        // On resume the folder is read again, so the deleted file is gone and the count drops from
        // three to two.
        controller.resume();
        assertEquals(2, list.getAdapter().getCount());

        // The entry that still exists must play and show the pause background even though the file
        // that was playing has been deleted.
        TestSupport.row(list, R.id.tvItemName, first).findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.pause_bg_control, TestSupport.background(TestSupport.row(list, R.id.tvItemName, first)));
    }
}
