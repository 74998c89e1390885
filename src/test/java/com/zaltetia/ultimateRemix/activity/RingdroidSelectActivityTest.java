/*
 * Robolectric test of the screen listing audio from the media store. setUp registers
 * TestMediaProvider under the media store authority and inserts two songs, Morning and Night. The
 * test checks that both are listed, then taps Night and chooses callRing in the popup. Finally it
 * checks that the default ringtone URI names Night's media row, by comparing its table and reading
 * the row's path back.
 */
package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestMediaProvider;
import com.zaltetia.ultimateRemix.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RingdroidSelectActivityTest {

    @Before
    public void setUp() {
        TestSupport.clean();
        // Registering the provider under MediaStore.AUTHORITY routes the resolver's inserts and
        // queries below to TestMediaProvider.
        Robolectric.buildContentProvider(TestMediaProvider.class).create(MediaStore.AUTHORITY);
        // Each song gets only a path under /music and a title; the path is what the final query
        // reads back.
        for (String title : new String[] { "Morning", "Night" }) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.DATA, "/music/" + title + ".mp3");
            song.put(MediaStore.Audio.Media.TITLE, title);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
    }

    @Test
    public void listsTheMediaStoreAudioAndSetsTheTappedOneAsRingtone() {
        RingdroidSelectActivity activity = Robolectric.setupActivity(RingdroidSelectActivity.class);
        ListView list = activity.getListView();
        assertEquals(2, list.getAdapter().getCount());
        TestSupport.row(list, R.id.row_title, "Morning");

        // Position 1 is Night, the song whose path the assertions below expect.
        shadowOf(list).performItemClick(1);
        // Tapping a row opens a popup; its callRing button sets the tapped song as the default
        // ringtone.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.callRing).performClick();

        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        Uri table = MediaStore.Audio.Media.getContentUriForPath("/music/Night.mp3");
        // Removing the id from the default ringtone URI must leave exactly the media store table
        // that holds /music/Night.mp3.
        assertEquals(table, ContentUris.removeId(ringtone));
        // The row is queried by its id to confirm that the ringtone URI points at Night's file and
        // not just at the right table.
        try (android.database.Cursor c = activity.getContentResolver().query(ringtone,
                new String[] { MediaStore.Audio.Media.DATA }, "_id=?",
                new String[] { ringtone.getLastPathSegment() }, null)) {
            c.moveToFirst();
            assertEquals("/music/Night.mp3", c.getString(0));
        }
    }
}
