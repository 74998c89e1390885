/*
 * Downloads one URL into localfile with threadcount worker threads, each fetching one contiguous
 * byte slice through an HTTP Range request. On a background thread, start asks the server for the
 * length, sizes the file to it, and launches a worker only for slices that still have bytes left.
 * Workers share the file, the loaded counter and the SharedPreferences progress records. state
 * becomes DOWNLOADING on start and goes back to INIT on an IOException or on reset. delete drops
 * the records so the next start fetches every slice again.
 */
package com.zaltetia.ultimateRemix.net.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载一个文件: 每个线程下载自己的字节段到本地文件, 每写入一块就向handler发送
 * what=1, obj=url, arg1=所有线程已下载的字节数, arg2=列表位置. 各线程已完成的字节数记在
 * SharedPreferences里, 再次start时从那里继续, delete(url)删掉这些记录.
 */
public class MyDownloader {
	private static final int INIT = 1;
	private static final int DOWNLOADING = 2;

	private final String urlstr;
	private final String localfile;
	private final int threadcount;
	private final Handler mHandler;
	private final SharedPreferences mPrefs;
	/**
	 * Volatile because the start thread writes it while other threads read it through getFileSize.
	 */
	private volatile int fileSize;
	private volatile int state = INIT;
	/**
	 * Total bytes done by all workers, including progress restored from preferences. It is atomic
	 * because every worker adds to it at once.
	 */
	private final AtomicInteger loaded = new AtomicInteger();

	public MyDownloader(String urlstr, String localfile, int threadcount, Context context, Handler mHandler) {
		this.urlstr = urlstr;
		this.localfile = localfile;
		this.threadcount = threadcount;
		this.mHandler = mHandler;
		this.mPrefs = context.getSharedPreferences("downloader", Context.MODE_PRIVATE);
	}

	public int getFileSize() {
		return fileSize;
	}

	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	public void start(final int position) {
		state = DOWNLOADING;
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
					fileSize = connection.getContentLength();
					connection.disconnect();
					// Mode rwd writes each block straight to storage. The length is set before any
					// worker writes, so every slice offset already exists.
					RandomAccessFile file = new RandomAccessFile(localfile, "rwd");
					file.setLength(fileSize);
					file.close();
					loaded.set(0);
					// For 10000 bytes and 3 threads, range is 3333, giving 0-3332, 3333-6665 and
					// 6666-9999; the last slice also takes the remainder.
					int range = fileSize / threadcount;
					for (int i = 0; i < threadcount; i++) {
						int begin = i * range;
						int end = i == threadcount - 1 ? fileSize - 1 : begin + range - 1;
						// Bytes this slice finished in an earlier run, or 0 with no record. They
						// count toward loaded, so progress resumes where it stopped.
						int done = mPrefs.getInt(key(urlstr, i), 0);
						loaded.addAndGet(done);
						// A finished slice gets no thread: begin 0, end 3332 and done 3333 give
						// 3333 > 3332.
						if (begin + done <= end) {
							new DownloadThread(i, begin, end, done, position).start();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					state = INIT;
				}
			}
		}.start();
	}

	/**
	 * 删除这个url的下载记录.
	 */
	public void delete(String url) {
		SharedPreferences.Editor editor = mPrefs.edit();
		for (int i = 0; i < threadcount; i++) {
			// Keys come from the url argument, so the records of whichever url is passed are
			// cleared.
			editor.remove(key(url, i));
		}
		editor.apply();
	}

	public void reset() {
		state = INIT;
	}

	/**
	 * 记录某个线程已完成字节数的键.
	 */
	private static String key(String url, int threadId) {
		// Thread 2 of url u is stored under u#2.
		return url + "#" + threadId;
	}

	private class DownloadThread extends Thread {
		private final int threadId;
		private final int begin;
		private final int end;
		private int done;
		private final int position;

		DownloadThread(int threadId, int begin, int end, int done, int position) {
			this.threadId = threadId;
			this.begin = begin;
			this.end = end;
			this.done = done;
			this.position = position;
		}

		@Override
		public void run() {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urlstr).openConnection();
				// Asks only for the bytes not yet written, from begin + done through end
				// inclusive.
				connection.setRequestProperty("Range", "bytes=" + (begin + done) + "-" + end);
				InputStream is = connection.getInputStream();
				RandomAccessFile file = new RandomAccessFile(localfile, "rwd");
				// Seeking to the same offset the Range starts from puts each byte at its place in
				// the file.
				file.seek(begin + done);
				byte[] buffer = new byte[4096];
				int length;
				while ((length = is.read(buffer)) != -1) {
					file.write(buffer, 0, length);
					done += length;
					// Saved after each block so a later start resumes past it. apply writes in the
					// background.
					mPrefs.edit().putInt(key(urlstr, threadId), done).apply();
					// arg1 is the total of all workers after this block, and arg2 is the list
					// position passed to start.
					Message message = Message.obtain(mHandler, 1, loaded.addAndGet(length), position, urlstr);
					message.sendToTarget();
				}
				file.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O error in any worker sets state back to INIT.
				state = INIT;
			}
		}
	}
}
