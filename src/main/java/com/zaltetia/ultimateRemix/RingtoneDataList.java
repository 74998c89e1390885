/*
 * Keeps a process-wide, disk-backed catalogue of ringtone categories: a singleton holding the
 * category names and the checksum of the last parsed configuration, plus a static cache of
 * category objects loaded on demand. getShareObject reads the singleton from the files directory,
 * or creates and saves a fresh one. getRingtoneData(String) serves categories from the cache,
 * reading them from disk, or creating and saving an empty one when the read throws.
 * parseNetworkCfg feeds a downloaded configuration through these pieces, then records its MD5 and
 * saves the singleton.
 */
package com.zaltetia.ultimateRemix;

import com.zaltetia.ultimateRemix.util.FileUtil;
import com.zaltetia.ultimateRemix.util.MD5Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * RingtoneDataList 包含数据包的组成
 * 
 */
public class RingtoneDataList implements Serializable {
	/**
	 * File name under which the singleton is serialized and read back.
	 */
	private static final String classDataName = "WallpaperDataList";
	public String pkgVersion = ""; /* 当前包网络版本 */
	public boolean updateStatus = true; /* 是否需要更新版本 */
	public String cfgMd5 = "";/* 配置文件的MD5码 */
	public ArrayList<String> dataList = new ArrayList<String>();/* 对应的加载的数据包名 */
	static RingtoneDataList shareRingtoneDataList = null;/* 保存的本地对象实例 */
	/* 已读入内存的分类数据，以分类名为键 */
	static HashMap<String, RingtoneData> dataObjectList = new HashMap<String, RingtoneData>();

	public int getDataCount() {
		return dataList.size();
	}

	/* 根据索引获得某个分类集合对象，取不到时依次尝试其他分类 */
	public synchronized RingtoneData getRingtoneData(int index) {
		RingtoneData ringData = null;
		// An out-of-range index skips the direct lookup; the loop then falls back to the first
		// category in dataList that loads, or returns null when dataList is empty.
		if (index >= 0 && index < dataList.size()) {
			String dataName = dataList.get(index);
			ringData = getRingtoneData(dataName);
		}
		int i = 0;
		for (; ringData == null && i < dataList.size(); i++) {
			String dataName = dataList.get(i);
			ringData = getRingtoneData(dataName);
		}
		return ringData;
	}

	/* 将某一个指定的分类集合读入内存 */
	public synchronized RingtoneData getRingtoneData(String className) {
		RingtoneData ringData = null;
		if (dataObjectList.containsKey(className)) {
			ringData = dataObjectList.get(className);

		} else {
			try {
				Object obj = FileSerializabelUtil.ReadObject(
						FileUtil.mfilesDirPath, className);
				if (obj != null) {
					ringData = (RingtoneData) obj;
				}
			} catch (Exception e) {
				// When the read throws, an empty category under that name is created and written,
				// so later runs read it from disk instead.
				ringData = new RingtoneData(className);
				SaveRingtoneData(ringData);
			}
			// Cached so later calls return this same object, and entries added to it are seen by
			// every caller.
			AddRingtoneData(ringData);
		}
		return ringData;
	}

	public synchronized void SaveRingtoneData(RingtoneData obj) {
		try {
			FileSerializabelUtil.SaveObject(FileUtil.mfilesDirPath,
					obj.classDataName, obj);
		} catch (Exception e) {
		}
	}

	public synchronized void AddRingtoneData(RingtoneData obj) {
		// The first object stored under a name wins; later objects with the same classDataName are
		// ignored.
		if (!dataObjectList.containsKey(obj.classDataName)) {
			dataObjectList.put(obj.classDataName, obj);
		}

	}

	/* 获得本地保存对象 */
	public synchronized static RingtoneDataList getShareObject() {
		if (shareRingtoneDataList == null) {
			try {
				Object obj = FileSerializabelUtil.ReadObject(
						FileUtil.mfilesDirPath, classDataName);
				if (obj != null) {
					shareRingtoneDataList = (RingtoneDataList) obj;
				}
			} catch (Exception e) {

			}
			// A read failure and a null result both fall back to a new empty list, which is saved
			// at once.
			if (shareRingtoneDataList == null) {
				shareRingtoneDataList = new RingtoneDataList();
				SaveObject();
			}
		}
		return shareRingtoneDataList;
	}

	public synchronized static void SetObject(RingtoneDataList obj) {
		if (obj != null) {
			shareRingtoneDataList = obj;
		}
	}

	/* 保存当前实例 */
	public synchronized static void SaveObject() {
		if (shareRingtoneDataList != null) {
			try {
				FileSerializabelUtil.SaveObject(FileUtil.mfilesDirPath,
						classDataName, shareRingtoneDataList);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * The duplicate check ignores letter case, so "Pop" and "pop" count as one category; true is
	 * returned only when the name is appended.
	 */
	public boolean AddObject(String className) {
		boolean result = false;
		int index = 0;
		for (; index < dataList.size(); index++) {
			String tmpName = dataList.get(index);
			if (tmpName.equalsIgnoreCase(className)) {
				return result;
			}
		}
		dataList.add(className);
		result = true;

		return result;
	}

	/* 解析网络配置，返回新增的对象数，配置未变化或出错时返回-1 */
	public static int parseNetworkCfg(InputStream in) {
		int curSize = -1;
		int startIndex = 0;
		int count = 0;
		RingtoneDataList mDataList = RingtoneDataList.getShareObject();
		RingtoneData ringData = null;
		if (in != null) {
			try {
				byte[] btBuffer = FileUtil.encodeStream(in);
				String md5 = MD5Util.getMd5(btBuffer);
				// An unchanged configuration is skipped, and -1 is returned.
				if (!mDataList.cfgMd5.equalsIgnoreCase(md5)) {
					String dataInfo = new String(btBuffer);
					// Single pass over the text: '=' opens a category section and saves the
					// category before it, the text up to '*' is the category name, and each text
					// up to '?' is one ringtone file name. E.g. "=Pop*a.mp3?b.mp3?=Rock*c.mp3?"
					// gives Pop with a.mp3 and b.mp3 (saved when the second '=' is met) and Rock
					// with c.mp3, so the count is 3 if all are new.
					for (int i = 0; i < dataInfo.length(); i++) {
						if (dataInfo.charAt(i) == '=') {
							startIndex = i + 1;
							if (ringData != null) {
								mDataList.SaveRingtoneData(ringData);
							}
						} else if (dataInfo.charAt(i) == '*') {
							String clsName = dataInfo.substring(startIndex, i);
							startIndex = i + 1;
							if (!isInsideDir(FileUtil.mfilesDirPath, clsName)) {
								// A name resolving outside the files directory drops the category,
								// and its following ringtone names are ignored until the next '*'.
								ringData = null;
								continue;
							}
							ringData = mDataList.getRingtoneData(clsName);
							mDataList.AddObject(clsName);
						} else if (dataInfo.charAt(i) == '?') {
							String nameStr = dataInfo.substring(startIndex, i);
							// Each ringtone name must stay inside the download directory; names
							// already present in the category are not counted.
							if (ringData != null && isInsideDir(FileUtil.mDownloadDir, nameStr)) {
								RingtoneData.ObjectElement element = ringData.new ObjectElement();
								element.ringtoneName = nameStr;
								if (ringData.addImageObject(element)) {
									count++;
								}
							}
							startIndex = i + 1;
						}
					}
					// The count and the new MD5 are stored only after a full pass; an exception
					// leaves -1 and the old checksum.
					curSize = count;
					mDataList.cfgMd5 = md5;
					SaveObject();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return curSize;
	}

	/* 判断文件名解析后是否仍位于指定目录内 */
	private static boolean isInsideDir(String baseDir, String name) throws IOException {
		// A null or empty base means the current directory. Canonical paths resolve "..", so under
		// base /d the name "../x" gives /x, whose parents never equal /d, and false results. An
		// empty name gives the base itself, which is not among its own parents, so that is false
		// too.
		File base = new File(baseDir == null || baseDir.length() == 0 ? "." : baseDir).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		for (File f = target.getParentFile(); f != null; f = f.getParentFile()) {
			if (f.equals(base)) {
				return true;
			}
		}
		return false;
	}
}
