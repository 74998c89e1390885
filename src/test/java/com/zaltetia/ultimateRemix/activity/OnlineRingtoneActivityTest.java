package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import ringtoneserver.RingtoneServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineRingtoneActivityTest {
    private RingtoneServer server;

    @Before
    public void setUp() {
        TestSupport.clean();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private OnlineRingtoneActivity openWithServerAt(String root) throws Exception {
        server = new RingtoneServer(Paths.get(root), 80);
        server.start();
        OnlineRingtoneActivity activity = Robolectric.setupActivity(OnlineRingtoneActivity.class);
        TestSupport.await(() -> ShadowToast.getLatestToast() != null
                || ((GridView) activity.findViewById(R.id.gvOnlineRingTone)).getAdapter() != null);
        return activity;
    }

    @Test
    public void showsTheCategoriesAndATapOpensOne() throws Exception {
        OnlineRingtoneActivity activity = openWithServerAt("stubs/www");
        GridView grid = (GridView) activity.findViewById(R.id.gvOnlineRingTone);
        assertEquals(2, grid.getAdapter().getCount());
        TestSupport.row(grid, R.id.tvCategoryName, "Pop");
        TestSupport.row(grid, R.id.tvCategoryName, "Rock");

        shadowOf(grid).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineRingtoneNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Rock", next.getStringExtra("name"));
        assertEquals("http://www.ringtones.example/ringtone_lib/Rock/index1.xml", next.getStringExtra("nextUrl"));
    }

    @Test
    public void aFailedFetchToastsAndShowsNoGrid() throws Exception {
        OnlineRingtoneActivity activity = openWithServerAt(Files.createTempDirectory("empty").toString());
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(((GridView) activity.findViewById(R.id.gvOnlineRingTone)).getAdapter());
    }
}
