/*
 * Robolectric test of the two XML list parsers. first reads category records and second reads
 * ringtone records. Both inputs are indented, so each record must keep only its own text.
 */
package com.zaltetia.ultimateRemix.util;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

    @Test
    public void indentedListsGiveEveryRecordWithItsOwnText() {
        // The newlines and indentation between elements must not produce extra records or leak
        // into the text values.
        List<ContentValues> categories = XmlParser.first("<FileList>\n  <FileSum>\n    <name>Pop</name>\n  </FileSum>\n"
                + "  <FileSum>\n    <name>Rock</name>\n  </FileSum>\n</FileList>\n");
        assertEquals(2, categories.size());
        assertEquals("Pop", categories.get(0).getAsString("name"));
        assertEquals("http://www.ringtones.example/ringtone_lib/Rock/index1.xml", categories.get(1).getAsString("nextUrl"));

        List<ContentValues> ringtones = XmlParser.second("<FileList>\n  <File>\n    <name>Beep.wav</name>\n"
                + "    <FileSize>3244</FileSize>\n    <Duration>0:00</Duration>\n  </File>\n  <File>\n"
                + "    <name>Buzz.wav</name>\n    <FileSize>4844</FileSize>\n    <Duration>0:01</Duration>\n  </File>\n</FileList>\n");
        assertEquals(2, ringtones.size());
        assertEquals("Buzz.wav", ringtones.get(1).getAsString("name"));
        // FileSize is kept as the string "4844", not converted to a number.
        assertEquals("4844", ringtones.get(1).getAsString("FileSize"));
    }
}
