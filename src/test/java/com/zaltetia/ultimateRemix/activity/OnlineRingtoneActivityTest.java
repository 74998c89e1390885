package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import ringtoneserver.RingtoneServer;

@RunWith(RobolectricTestRunner.class)
public class OnlineRingtoneActivityTest {
    /**
     * Stays null unless startServer() was called, so tearDown stops only a server that was
     * actually started.
     */
    private RingtoneServer server;

    @Before
    public void setUp() {
        TestSupport.clean();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // Serves the files under stubs/www on port 80, the default port for the http URLs the
        // activities request.
        server = new RingtoneServer(Paths.get("stubs/www"), 80);
        server.start();
    }

    private OnlineRingtoneActivity open() throws Exception {
        OnlineRingtoneActivity activity = Robolectric.setupActivity(OnlineRingtoneActivity.class);
        // Waiting for either outcome lets open() return after a failed fetch, which only produces
        // a toast, as well as after a successful one, which only sets the adapter.
        TestSupport.await(() -> ShadowToast.getLatestToast() != null
                || ((GridView) activity.findViewById(R.id.gvOnlineRingTone)).getAdapter() != null);
        return activity;
    }

    @Test
    public void showsTheCategoriesAndATapOpensOne() throws Exception {
        startServer();
        OnlineRingtoneActivity activity = open();
        GridView grid = (GridView) activity.findViewById(R.id.gvOnlineRingTone);
        // The stub index lists two categories, Pop and Rock.
        assertEquals(2, grid.getAdapter().getCount());
        TestSupport.row(grid, R.id.tvCategoryName, "Pop");
        TestSupport.row(grid, R.id.tvCategoryName, "Rock");

        // Position 1 is Rock, so the started intent must carry Rock and the index URL derived from
        // that name.
        shadowOf(grid).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineRingtoneNextActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Rock", next.getStringExtra("name"));
        assertEquals("http://www.ringtones.example/ringtone_lib/Rock/index1.xml", next.getStringExtra("nextUrl"));
    }

    @Test
    public void aFailedFetchToastsItsErrorAndShowsNothing() throws Exception {
        // nothing listens on port 80, so no body comes back
        OnlineRingtoneActivity activity = open();
        // With nothing listening, the failed fetch toasts a non-empty message and never sets an
        // adapter.
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(((GridView) activity.findViewById(R.id.gvOnlineRingTone)).getAdapter());

        // the server is up but lacks the category
        startServer();
        Intent intent = new Intent(activity, OnlineRingtoneNextActivity.class).putExtra("name", "Jazz")
                .putExtra("nextUrl", "http://www.ringtones.example/ringtone_lib/Jazz/index1.xml");
        OnlineRingtoneNextActivity next = Robolectric.buildActivity(OnlineRingtoneNextActivity.class, intent).setup().get();
        // Two toasts are expected: the first from the failed category fetch above, the second from
        // the next screen's failed fetch of the missing Jazz category.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertNull(((ListView) next.findViewById(R.id.lvOnlineRingtoneNext)).getAdapter());
    }
}
