package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.util.AppContants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyDownLoadActivityTest {

    @Before
    public void setUp() {
        TestSupport.clean();
    }

    @Test
    public void showsTheEmptyViewListsDownloadsAndDeletesOne() throws IOException {
        MyDownLoadActivity empty = Robolectric.setupActivity(MyDownLoadActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tvDownNull).getVisibility());

        File one = new File(AppContants.NATION_PATH.DOWNLOAD_PATH + "One.wav");
        File two = new File(AppContants.NATION_PATH.DOWNLOAD_PATH + "Two.wav");
        assertTrue(one.createNewFile() && two.createNewFile());
        MyDownLoadActivity activity = Robolectric.setupActivity(MyDownLoadActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.tvDownNull).getVisibility());
        ListView list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        assertEquals(2, list.getAdapter().getCount());

        TestSupport.row(list, R.id.tvItemName, "Two").findViewById(R.id.btnSet).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View delete = popup.getContentView().findViewById(R.id.deleteRing);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();

        assertFalse(two.exists());
        assertTrue(one.exists());
        assertEquals(1, list.getAdapter().getCount());
        TestSupport.row(list, R.id.tvItemName, "One");
    }
}
