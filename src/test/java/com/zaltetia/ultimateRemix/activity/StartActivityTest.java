/*
 * Robolectric tests of the splash screen. The splash copies the bundled ringtones, records the
 * package version, and opens MenuActivity after three seconds. The main looper is advanced by hand
 * to check that timing to the millisecond. One test shows that the copy is redone only when the
 * recorded version differs. Another shows that recreating the screen during the splash opens the
 * menu only once, and that leaving before the loading task ends opens it not at all.
 */
package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zaltetia.ultimateRemix.RingtoneDataList;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.menu.activity.MenuActivity;
import com.zaltetia.ultimateRemix.util.AppContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        // Each test starts from a cleared state, so the first launch always copies the bundled
        // ringtones.
        TestSupport.clean();
        // the loading task runs at once, so only the 3 s timer is left to wait for
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void copiesBundledRingtonesThenOpensMenuAfterThreeSeconds() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);

        // After setup the bundled Bell and Chime files exist in the assets folder.
        assertTrue(new File(AppContants.NATION_PATH.ASSETS_PATH + "Bell.wav").isFile());
        assertTrue(new File(AppContants.NATION_PATH.ASSETS_PATH + "Chime.wav").isFile());
        // The copy records version "1.0" in the shared RingtoneDataList object; later launches
        // compare against this value.
        assertEquals("1.0", RingtoneDataList.getShareObject().pkgVersion);

        // At 2900 ms nothing has started; the next 100 ms reach the 3000 ms mark, when the menu
        // opens and the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewVersionCopiesTheBundledRingtonesAgainAndTheSameVersionKeepsTheCopies() throws Exception {
        // The bundled file's length is saved so the test can tell whether a later launch copied it
        // again.
        File bell = new File(AppContants.NATION_PATH.ASSETS_PATH + "Bell.wav");
        Robolectric.setupActivity(StartActivity.class);
        long bundled = bell.length();

        // Overwriting Bell with one byte makes a recopy visible: with the same version recorded,
        // the next launch leaves the file at one byte.
        Files.write(bell.toPath(), new byte[] { 1 });
        Robolectric.setupActivity(StartActivity.class);
        assertEquals(1, bell.length());

        // Recording an older version makes the next launch copy the bundled file again, restoring
        // its original length.
        RingtoneDataList.getShareObject().pkgVersion = "0.9";
        Robolectric.setupActivity(StartActivity.class);
        assertEquals(bundled, bell.length());
    }

    @Test
    public void aTurnDuringTheSplashOpensTheMenuOnceAndLeavingOpensItNever() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // Recreating at 1000 ms and then idling 3000 ms more covers both the old and the new
        // instance's timers; only one menu start may come out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MenuActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        assertNull(app.getNextStartedActivity());

        // the three seconds pass, the screen is left, and then the loading ends
        List<Runnable> loading = new ArrayList<Runnable>();
        // The loading task is queued instead of run, so the test can finish it only after the
        // screen has been destroyed.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The three seconds have passed but the loading has not ended; destroying the screen now
        // and then running the loading must start no menu.
        controller.pause().stop().destroy();
        loading.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
    }
}
