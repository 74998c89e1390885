package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewNationRingtoneActivityTest {

    @Before
    public void setUp() {
        TestSupport.clean();
        FileUtil.copyLocalRing();
    }

    @Test
    public void listsTheLocalRingtones() {
        NewNationRingtoneActivity activity = Robolectric.setupActivity(NewNationRingtoneActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        assertEquals(2, list.getAdapter().getCount());
        TestSupport.row(list, R.id.tvItemName, "Bell");
        TestSupport.row(list, R.id.tvItemName, "Chime");
    }
}
