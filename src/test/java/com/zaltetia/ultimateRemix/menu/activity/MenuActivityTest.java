/*
 * Robolectric test of the tab menu. It opens MenuActivity with a recordWindow extra. It checks
 * that the tabs are tagged "0" to "3" with titles Local, Online, Downloads and My Music, each
 * pointing to its own activity. It then checks that the tab named by the extra is the current one.
 */
package com.zaltetia.ultimateRemix.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.TestSupport;
import com.zaltetia.ultimateRemix.activity.MyDownLoadActivity;
import com.zaltetia.ultimateRemix.activity.NationRingtoneActivity;
import com.zaltetia.ultimateRemix.activity.OnlineRingtoneActivity;
import com.zaltetia.ultimateRemix.activity.RingdroidSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    @Before
    public void setUp() {
        TestSupport.clean();
    }

    @Test
    public void showsFourTabsInOrderAndOpensTheTabThatRecordWindowNames() {
        // recordWindow 2 should select the third tab, Downloads, when the menu opens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class)
                .putExtra("recordWindow", 2);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();

        ShadowTabHost tabHost = shadowOf(menu.getTabHost());
        String[] titles = { "Local", "Online", "Downloads", "My Music" };
        Class<?>[] screens = { NationRingtoneActivity.class, OnlineRingtoneActivity.class,
                MyDownLoadActivity.class, RingdroidSelectActivity.class };
        for (int i = 0; i < titles.length; i++) {
            // Tabs are tagged by their index as a string, so the loop finds tab i under the tag
            // String.valueOf(i).
            TabHost.TabSpec spec = tabHost.getSpecByTag(String.valueOf(i));
            // The title is read from the tab_item_tv view inside each tab's indicator.
            TextView title = (TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_item_tv);
            assertEquals(titles[i], title.getText().toString());
            assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
        }
        // Both the index and the tag of the current tab must be 2, matching the extra.
        assertEquals(2, menu.getTabHost().getCurrentTab());
        assertEquals("2", tabHost.getCurrentTabSpec().getTag());
    }
}
