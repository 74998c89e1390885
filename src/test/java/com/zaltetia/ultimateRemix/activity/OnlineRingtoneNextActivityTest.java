package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.util.AppContants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ringtoneserver.RingtoneServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineRingtoneNextActivityTest {
    /**
     * The stream URL has no "www", unlike the category index URLs, and is the source the play tap
     * must hand to the media player.
     */
    private static final String BEEP = "http://ringtones.example/ringtone_lib/Pop/Beep.wav";
    /**
     * Filled by the media info provider in setUp; the last element is the most recently opened
     * source.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();
    private RingtoneServer server;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.clean();
        // Every source gets a 60000 ms duration and no preparation delay, so whatever URL or path
        // the app opens prepares successfully.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(60000, 0);
        });
        // Started before each test and stopped in tearDown, so the activity always finds the stub
        // files on port 80.
        server = new RingtoneServer(Paths.get("stubs/www"), 80);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View row(String name) {
        return TestSupport.row(list, R.id.tvOnlineName, name);
    }

    @Test
    public void listsACategoryDownloadsOneAndStreamsOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineRingtoneNextActivity.class)
                .putExtra("name", "Pop")
                .putExtra("nextUrl", "http://www.ringtones.example/ringtone_lib/Pop/index1.xml");
        OnlineRingtoneNextActivity activity = Robolectric.buildActivity(OnlineRingtoneNextActivity.class, intent).setup().get();
        list = (ListView) activity.findViewById(R.id.lvOnlineRingtoneNext);
        // The listing is fetched asynchronously, so the adapter has to be waited for before it is
        // counted.
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        row("Buzz");
        // The raw index XML must be stored unchanged under the category name "Pop" in the
        // ringtone_szV2 preferences.
        String xml = new String(Files.readAllBytes(Paths.get("stubs/www/ringtone_lib/Pop/index1.xml")), "UTF-8");
        assertEquals(xml, activity.getSharedPreferences("ringtone_szV2", Context.MODE_PRIVATE).getString("Pop", null));

        row("Beep").findViewById(R.id.btnOnlineDownLoad).performClick();
        // A download lands in DOWNLOAD_PATH under the ringtone's file name; the test waits for the
        // file to appear and then compares it byte for byte with the served file.
        File downloaded = new File(AppContants.NATION_PATH.DOWNLOAD_PATH + "Beep.wav");
        TestSupport.await(downloaded::exists);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/ringtone_lib/Pop/Beep.wav")),
                Files.readAllBytes(downloaded.toPath()));
        // Only the downloaded row shows the mark image; Buzz, not downloaded, keeps it invisible.
        assertEquals(View.VISIBLE, row("Beep").findViewById(R.id.imgMarkPic).getVisibility());
        assertEquals(View.INVISIBLE, row("Buzz").findViewById(R.id.imgMarkPic).getVisibility());
        assertEquals("Ringtone Beep downloaded", ShadowToast.getTextOfLatestToast());

        // A second download of the same ringtone is refused with a toast instead of being fetched
        // again.
        row("Beep").findViewById(R.id.btnOnlineDownLoad).performClick();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());

        row("Beep").findViewById(R.id.btnOnlinePlay).performClick();
        // Playing streams from the server URL rather than from the downloaded copy, as shown by
        // the last recorded data source.
        assertEquals(DataSource.toDataSource(BEEP), played.get(played.size() - 1));
        assertEquals(View.VISIBLE, row("Beep").findViewById(R.id.animationOnlineIV).getVisibility());
    }
}
