/*
 * Two pull-parser routines turn an XML string into lists of ContentValues, each returning null
 * when no entry is found. first starts a record at each name tag, fills it from the name text
 * unless that text ends in ".jpg", adds a page URL and an image URL built from the name, and
 * commits the record at each closing FileSum tag. second collects name, FileSize and Duration for
 * each record and commits it at a closing Duration tag, adding flags for playback, presence in the
 * download folder and download progress.
 */
package com.zaltetia.ultimateRemix.util;

import android.content.ContentValues;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * xml解析工具类
 */
public class XmlParser {

	public static List<ContentValues> first(String value) {
		List<ContentValues> data = null;
		ContentValues cv = null;
		String tagName = null;
		try {
			InputStream publish = new ByteArrayInputStream(value.getBytes("UTF-8"));
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(publish, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the parser's first event, so the list exists before any
					// record is added.
					data = new ArrayList<ContentValues>();
					break;
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					if ("name".equals(tagName)) {
						cv = new ContentValues();
					}
					break;
				case XmlPullParser.TEXT:
					if (tagName != null) {
						if ("name".equals(tagName)) {
							String edition = xpp.getText();
							// A name ending in .jpg adds nothing, so a record holding only that
							// name is dropped at the closing FileSum tag.
							if (!edition.endsWith(".jpg")) {
								cv.put("name", edition);
								// Both URLs come from the name: for "abc" the page is
								// .../abc/index1.xml and the image .../abc.jpg.
								cv.put("nextUrl", "http://www.ringtones.example/ringtone_lib/" + edition + "/index1.xml");
								cv.put("imgUrl", "http://www.ringtones.example/ringtone_lib/" + edition + ".jpg");
								break;
							}
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xpp.getName();
					if ("FileSum".equals(tagName)) {
						if (null != cv && cv.size() > 0) {
							data.add(cv);
						}
						cv = null;
					}
					// Text after an end tag, such as indentation, belongs to no field.
					tagName = null;
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			// A parse error ends the loop but keeps the records committed so far.
			e.printStackTrace();
		}
		// An empty list becomes null, so callers check for null rather than for an empty list.
		if (null == data || data.size() <= 0) {
			data = null;
		}
		return data;
	}

	public static List<ContentValues> second(String value) {
		List<ContentValues> data = null;
		ContentValues cv = null;
		String tagName = null;
		try {
			InputStream publish = new ByteArrayInputStream(value.getBytes("UTF-8"));
			XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = pullParserFactory.newPullParser();
			xpp.setInput(publish, "UTF-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					data = new ArrayList<ContentValues>();
					break;
				case XmlPullParser.START_TAG:
					tagName = xpp.getName();
					if ("name".equals(tagName)) {
						cv = new ContentValues();
					}
					break;
				case XmlPullParser.TEXT:
					if (tagName != null) {
						if ("name".equals(tagName)) {
							cv.put("name", xpp.getText());
						} else if ("FileSize".equals(tagName)) {
							cv.put("FileSize", xpp.getText());
						} else if ("Duration".equals(tagName)) {
							cv.put("Duration", xpp.getText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tagName = xpp.getName();
					// A record is committed only when a Duration tag closes.
					if ("Duration".equals(tagName)) {
						if (null != cv && cv.size() > 0) {
							cv.put("isPlay", false);
							// isHave is true when a file named after the entry exists in the
							// download folder; the path is built by plain concatenation.
							cv.put("isHave", new File(AppContants.NATION_PATH.DOWNLOAD_PATH + cv.getAsString("name")).exists());
							// Every new record starts as not playing and not downloading.
							cv.put("downloading", 0);
							data.add(cv);
						}
						cv = null;
					}
					// Text after an end tag, such as indentation, belongs to no field.
					tagName = null;
					break;
				}
				eventType = xpp.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == data || data.size() <= 0) {
			data = null;
		}
		return data;
	}

}
