package com.zaltetia.ultimateRemix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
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
public class NationRingtoneActivityTest {
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.clean();
        FileUtil.copyLocalRing();
    }

    private View row(String name) {
        return TestSupport.row(list, R.id.tvItemName, name);
    }

    private static int background(View row) {
        return shadowOf(row.findViewById(R.id.btnPlay).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsLocalRingtonesAndPlaysOneAtATime() {
        NationRingtoneActivity activity = Robolectric.setupActivity(NationRingtoneActivity.class);
        list = (ListView) activity.findViewById(R.id.lvNationRingtone);
        assertEquals(2, list.getAdapter().getCount());

        row("Bell").findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.pause_bg_control, background(row("Bell")));
        ImageView animation = (ImageView) row("Bell").findViewById(R.id.animationIV);
        assertEquals(View.VISIBLE, animation.getVisibility());
        assertTrue(animation.getDrawable() instanceof AnimationDrawable);

        row("Chime").findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.play_bg_control, background(row("Bell")));
        assertEquals(View.INVISIBLE, row("Bell").findViewById(R.id.animationIV).getVisibility());
        assertEquals(R.drawable.pause_bg_control, background(row("Chime")));
        assertEquals(View.VISIBLE, row("Chime").findViewById(R.id.animationIV).getVisibility());

        row("Chime").findViewById(R.id.btnPlay).performClick();
        assertEquals(R.drawable.play_bg_control, background(row("Chime")));
        assertEquals(View.INVISIBLE, row("Chime").findViewById(R.id.animationIV).getVisibility());
    }
}
