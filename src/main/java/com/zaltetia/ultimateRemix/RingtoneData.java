/*
 * Holds one named category of ringtone entries as a serializable list, where each entry builds its
 * own local save path and download URL from its file name. Entries are matched by file name and
 * category name, ignoring case, so adding refuses a duplicate and deleting removes the first match
 * found by the same lookup.
 */
package com.zaltetia.ultimateRemix;

import com.zaltetia.ultimateRemix.util.FileUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class RingtoneData implements Serializable
{

	public class ObjectElement implements Serializable /* 单个铃声对象 */
	{
		public String className="";/*分类名称*/ 
		public String ringtoneName;/*铃声文件名*/   
		public String ringSize;
		public String ringInfo;
		public String ringTime;
		public String albumName;/*相册名*/
		/**
		 * Entries whose category equals "Local" in any letter case resolve under the local
		 * directory, and all others under the download directory; the file name is joined to the
		 * directory with no separator added here.
		 */
		public String getSavePath()
		{
			String savePath;
			if(className.equalsIgnoreCase("Local"))
			{
    			savePath=FileUtil.mLocalDir+ringtoneName;
			}
			else 
			{
				savePath=FileUtil.mDownloadDir+ringtoneName;
			}
			return savePath;
		}
		public String getUrl()
		{
			String strUrl="http://www.ringtones.example/Iphone_NewRingOnline_lib/"+ringtoneName;
			// Only spaces are escaped, e.g. "my tone.mp3" becomes "my%20tone.mp3"; every other
			// character passes unchanged.
			strUrl=strUrl.replace(" ", "%20");
			return strUrl;
		}
		
	}

	public String classDataName = "";/* 分类集合的名称 */
	public ArrayList<ObjectElement> elementList = new ArrayList<ObjectElement>();/* 某一分类所有铃声对象集合 */

	public RingtoneData(String dataName)
	{
		classDataName = dataName;
	}

	public int getImageCount()
	{
		return elementList.size();
	}

	/* 查找名称和分类都相同的对象，返回其索引，不存在时返回-1 */
	public int Contains(ObjectElement obj)
	{
		int resultIndex = -1;
		for (int i = 0; i < elementList.size(); i++)
		{
			ObjectElement element = elementList.get(i);
			if (element.ringtoneName.equalsIgnoreCase(obj.ringtoneName) && element.className.equalsIgnoreCase(obj.className))
			{
				return i;
			}
		}
		return resultIndex;
	}
	/*删除某个对象*/
	public boolean delImageObject(ObjectElement obj)
	{
		boolean result = false;
		int index = Contains(obj);
		if (index != -1)
		{
			elementList.remove(index);
			result = true;
		}
		return result;
	}
	/*增加某个对象*/
	public boolean addImageObject(ObjectElement obj)
	{
		boolean result = false;
		// Add goes through Contains, so a second element with the same name and category in any
		// letter case is rejected and false is returned.
		int index = Contains(obj);
		if (index == -1)
		{
			elementList.add(obj);
			result = true;
		}
		return result;
	}
}
