package com.zaltetia.ultimateRemix.util;

import android.os.Environment;

/**
 * 程序常量.
 */
public class AppContants {

	/**
	 * 外部存储上的铃声目录，每个都以"/"结尾，调用处直接拼接文件名.
	 */
	public interface NATION_PATH {
		String HOME_PATH = Environment.getExternalStorageDirectory().getPath() + "/ultimateRemix/";
		// 本地铃声
		String ASSETS_PATH = HOME_PATH + "ring/";
		// 下载完成的铃声
		String DOWNLOAD_PATH = HOME_PATH + "download/";
		// 下载中的铃声
		String CACHE_PATH = HOME_PATH + "cache/";
	}
}
