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
		// 本地铃声
		String ASSETS_PATH = Environment.getExternalStorageDirectory().getPath() + "/ultimateRemix/ring/";
		// 下载完成的铃声
		String DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath() + "/ultimateRemix/download/";
		// 下载中的铃声
		String CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + "/ultimateRemix/cache/";
	}
}
