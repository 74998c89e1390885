/*
 * Checks the two ways back asks before quitting. On NationRingtoneActivity, back opens
 * ExitActivity and finishes; there button2 returns to MenuActivity and button1 just quits. On
 * NewNationRingtoneActivity, back shows an AlertDialog whose positive button finishes it.
 */
package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.menu.activity.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    @Before
    public void setUp() {
        TestSupport.clean();
    }

    private static ExitActivity exitScreen(Intent intent) {
        // setup runs create, start and resume, so the button listeners are in place before any
        // click.
        return Robolectric.buildActivity(ExitActivity.class, intent).setup().get();
    }

    @Test
    public void backOnTheLocalTabAsksAndNoGoesBackToTheMenuYesQuits() {
        NationRingtoneActivity local = Robolectric.setupActivity(NationRingtoneActivity.class);
        // Calls onKeyDown directly instead of dispatching the key through the window.
        local.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent exit = shadowOf(local).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(local.isFinishing());

        // The same Intent builds a fresh ExitActivity for each answer, so the two checks do not
        // affect each other.
        ExitActivity no = exitScreen(exit);
        no.findViewById(android.R.id.button2).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(no).getNextStartedActivity().getComponent().getClassName());
        assertTrue(no.isFinishing());

        ExitActivity yes = exitScreen(exit);
        yes.findViewById(android.R.id.button1).performClick();
        // No started activity shows that yes opens nothing and only finishes.
        assertNull(shadowOf(yes).getNextStartedActivity());
        assertTrue(yes.isFinishing());
    }

    @Test
    public void backOnTheListWithoutAdsShowsTheDialogWhoseYesQuits() {
        NewNationRingtoneActivity activity = Robolectric.setupActivity(NewNationRingtoneActivity.class);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog handles its button click through a message on the main looper, so the looper
        // is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
