/*
 * Robolectric test of the shared playback controller. Each step sets a path and calls nationPlay
 * for a local file or onlinePaly for a URL. The shadow player is set to throw on calls made in the
 * wrong state, so any out-of-order player call fails the test. The test plays local files one
 * after another, switches to a stream, and stops while a stream is still preparing. It then checks
 * that the abandoned player is released and that later online and local playback still work.
 */
package com.zaltetia.ultimateRemix.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingStatusControlTest {

    /**
     * Idling the main looper first lets pending preparation callbacks run, so the check that the
     * player is playing reflects the finished start.
     */
    private static void assertPlays(RingStatusControl control, String path) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(control.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(path), shadowOf(control.getMediaPlayer()).getDataSource());
    }

    @Test
    public void theSharedControllerPlaysOneRingtoneAfterAnotherAndAfterAStop() {
        TestSupport.clean();
        FileUtil.copyLocalRing();
        String bell = AppContants.NATION_PATH.ASSETS_PATH + "Bell.wav";
        String chime = AppContants.NATION_PATH.ASSETS_PATH + "Chime.wav";
        String beep = "http://ringtones.example/ringtone_lib/Pop/Beep.wav";
        // The shared instance is fetched with a null argument; every call below goes through this
        // one controller.
        RingStatusControl control = RingStatusControl.getShareRingStatusControl(null);
        // as on a device, a call in the wrong state throws
        shadowOf(control.getMediaPlayer()).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);

        control.setRingPath(bell);
        control.nationPlay();
        control.setRingPath(chime);
        // Starting a second local file while the first plays must end with the second playing.
        control.nationPlay();
        assertPlays(control, chime);

        control.setRingPath(beep);
        control.onlinePaly();
        assertPlays(control, beep);

        // Stopping right after onlinePaly catches the player while it is still preparing.
        control.stop();
        control.onlinePaly();
        MediaPlayer preparing = control.getMediaPlayer();
        control.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // The player that was preparing must end in the END state, meaning it was released rather
        // than left to start later.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
        // After that release a new stream and then a local file must still play, so the controller
        // has not kept the released player.
        control.onlinePaly();
        assertPlays(control, beep);
        control.stop();
        control.setRingPath(bell);
        control.nationPlay();
        assertPlays(control, bell);
    }
}
