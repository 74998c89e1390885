/*
 * Checks RingtoneDataList.parseNetworkCfg on nibble-swapped config text. It covers the count
 * returned, the categories still found after the in-memory list is dropped, the -1 for an
 * unchanged config, and names pointing outside their folders being left out.
 */
package com.zaltetia.ultimateRemix;

import static org.junit.Assert.assertEquals;

import com.zaltetia.ultimateRemix.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class RingtoneDataListTest {

    @Before
    public void setUp() {
        // Empties the folders and the shared list so each test parses from nothing.
        TestSupport.clean();
    }

    /** The config file format: every byte with its two nibbles swapped. */
    private static InputStream config(String text) {
        return new ByteArrayInputStream(FileUtil.encodeStream(new ByteArrayInputStream(text.getBytes())));
    }

    @Test
    public void parsesCategoriesKeepsThemOnDiskAndSkipsAnUnchangedConfig() {
        // A name before * opens a category, each entry ends in ?, and = closes the category. Here
        // Pop holds a.mp3 and b.mp3 and Rock holds c.mp3, three entries in all.
        String cfg = "Pop*a.mp3?b.mp3?=Rock*c.mp3?=";
        assertEquals(3, RingtoneDataList.parseNetworkCfg(config(cfg)));

        // a restart: nothing left in memory
        RingtoneDataList.shareRingtoneDataList = null;
        // With both the instance and dataObjectList gone, getShareObject must rebuild from what
        // parsing stored on disk.
        RingtoneDataList.dataObjectList.clear();
        RingtoneDataList list = RingtoneDataList.getShareObject();
        assertEquals(2, list.getDataCount());
        RingtoneData pop = list.getRingtoneData(0);
        assertEquals("Pop", pop.classDataName);
        assertEquals(2, pop.getImageCount());
        assertEquals("b.mp3", pop.elementList.get(1).ringtoneName);
        assertEquals(1, list.getRingtoneData("Rock").getImageCount());

        // Parsing the same bytes a second time returns -1.
        assertEquals(-1, RingtoneDataList.parseNetworkCfg(config(cfg)));
    }

    @Test
    public void dropsCategoriesAndEntriesThatNameAPlaceOutsideTheirFolders() {
        // ../Up is dropped with its entry, and ../y.mp3 is dropped from Pop, leaving only a.mp3.
        assertEquals(1, RingtoneDataList.parseNetworkCfg(config("../Up*x.mp3?=Pop*../y.mp3?a.mp3?=")));

        RingtoneDataList list = RingtoneDataList.getShareObject();
        assertEquals(1, list.getDataCount());
        RingtoneData pop = list.getRingtoneData("Pop");
        assertEquals(1, pop.getImageCount());
        assertEquals("a.mp3", pop.elementList.get(0).ringtoneName);
    }
}
