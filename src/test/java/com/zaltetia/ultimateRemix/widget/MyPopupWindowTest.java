/*
 * Robolectric tests of the popup opened by a local ringtone's set button. setUp copies the local
 * ringtones and registers TestMediaProvider as the media store. mediaRow looks up a file's media
 * row and requires a given flag to be set. The test first uses callRing to make Bell the default
 * ringtone. It then uses customRing to pick contact 7 and checks that the contact update stores
 * the URI of Bell's media row as the contact's custom ringtone.
 */
package com.zaltetia.ultimateRemix.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestMediaProvider;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.activity.NationRingtoneActivity;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyPopupWindowTest {

    @Before
    public void setUp() {
        TestSupport.clean();
        FileUtil.copyLocalRing();
        // Registering the provider under the media store authority makes the rows that the popup
        // inserts and updates visible to mediaRow.
        Robolectric.buildContentProvider(TestMediaProvider.class).create(MediaStore.AUTHORITY);
    }

    /**
     * Taps the set button on the named row and returns the popup it opened.
     */
    private static PopupWindow openSetPopup(NationRingtoneActivity activity, String name) {
        ListView list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        TestSupport.row(list, R.id.tvItemName, name).findViewById(R.id.btnSet).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The media store row of the file, or -1. */
    private static long mediaRow(Activity activity, String path, String flag) {
        // The query matches the exact path in _data; -1 is returned when no row matches or when
        // the flag column is not 1.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(path),
                new String[] { "_id", flag }, "_data=?", new String[] { path }, null)) {
            return c.moveToFirst() && c.getInt(1) == 1 ? c.getLong(0) : -1;
        }
    }

    @Test
    public void callMakesTheFileTheDefaultRingtoneAndContactGivesItToThePickedContact() {
        NationRingtoneActivity activity = Robolectric.setupActivity(NationRingtoneActivity.class);
        String path = AppContants.NATION_PATH.ASSETS_PATH + "Bell.wav";

        // callRing must flag Bell's row as a ringtone and make that row's URI the default, with a
        // toast naming the file.
        openSetPopup(activity, "Bell").getContentView().findViewById(R.id.callRing).performClick();
        long row = mediaRow(activity, path, MediaStore.Audio.Media.IS_RINGTONE);
        Uri rowUri = ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), row);
        assertEquals(rowUri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
        assertEquals("Set as ringtone: 'Bell.wav'", ShadowToast.getTextOfLatestToast());

        // customRing starts an ACTION_PICK for a result; the reply gives contact 7's URI as data.
        openSetPopup(activity, "Bell").getContentView().findViewById(R.id.customRing).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));

        // The first update the resolver records must target contact 7 and set CUSTOM_RINGTONE to
        // the URI of Bell's media row.
        ShadowContentResolver.UpdateStatement update = shadowOf(activity.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(Uri.parse("content://com.android.contacts/contacts/7"), update.getUri());
        ContentValues values = update.getContentValues();
        // The row is looked up again after the contact step, so the check holds whichever row the
        // popup flagged as a ringtone.
        long contactRow = mediaRow(activity, path, MediaStore.Audio.Media.IS_RINGTONE);
        assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.getContentUriForPath(path), contactRow).toString(),
                values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }
}
