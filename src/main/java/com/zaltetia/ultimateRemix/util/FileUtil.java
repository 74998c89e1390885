/*
 * Sets up the app's local ringtone, download and cache folders from AppContants paths when the
 * class loads, and gives static helpers to copy, merge, rename, encode and delete files.
 * copyLocalRing lists the bundled assets under "ring" and hands each name to copyRingToSd, then
 * clears the ringtone list's update flag and saves it, so an overwrite of existing copies happens
 * only while that flag is set. The instance write2DestPath overloads stream a source file into a
 * destination and report start, finish or error through a listener. encodeStream reads a whole
 * stream and swaps the two halves of each byte, and Filecombine appends part files in array order
 * into one output, deleting each part once it is appended.
 */
package com.zaltetia.ultimateRemix.util;

import android.content.res.AssetManager;
import android.os.Environment;

import com.zaltetia.ultimateRemix.App;
import com.zaltetia.ultimateRemix.RingtoneDataList;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作工具类
 */
public class FileUtil {

	/**
	 * Set by init from AppContants; mLocalDir is the folder that receives the bundled ringtones.
	 */
	public static String mLocalDir;
	public static String mDownloadDir;
	private static String mTempDir;
	public static final String CONFIG_FILE_NAME = "WPUpdateList.txt";
	public static final String CONFIG_DATA_NAME = "update1101.dat";

	private static final String APP_HOME_DIR = "wallpapers";// 程序主目录
	private static final String LOCAL_DIR_NAME = "localhome";
	private static final String DOWNLOAD_DIR_NAME = "download";
	private static final String TEMP_DIR_NAME = "temp";
	public static String mfilesDirPath;

	static {
		// Runs init the first time the class is used, so the folders exist before any helper works
		// in them.
		FileUtil.init();
	}

	/**
	 * 初始化各目录路径并创建目录
	 */
	public static void init() {
		mLocalDir = AppContants.NATION_PATH.ASSETS_PATH;
		mDownloadDir = AppContants.NATION_PATH.DOWNLOAD_PATH;
		mTempDir = AppContants.NATION_PATH.CACHE_PATH;

		createDir(mDownloadDir);
		createDir(mTempDir);
		createDir(mLocalDir);
	}

	/**
	 * 创建文件夹
	 * 
	 * @param dirName
	 */
	private static void createDir(String dirName) {
		File f = new File(dirName);
		// 如果字符串中文本非目录则创建目录
		if (!f.exists()) {
			// mkdirs also creates missing parent folders; its boolean result is not checked here.
			f.mkdirs();
		}
	}

	/**
	 * 文件夹是否存在，不存在则创建
	 */
	public static boolean folderExistOrCreate(String saveDirPath) {
		// Both branches set true, so the result does not reflect whether mkdirs succeeded.
		boolean isfileExist = false;
		File localFolder = new File(saveDirPath);
		if (!localFolder.exists()) {
			localFolder.mkdirs();
			isfileExist = true;
		} else {
			isfileExist = true;
		}
		return isfileExist;
	}

	/**
	 * 获得下载目录
	 * 
	 * @return
	 */
	public static File getDownloadDir() {
		return new File(mDownloadDir);
	}

	/**
	 * 获得缓存目录
	 * 
	 * @return
	 */
	public static File getTempDir() {
		return new File(mTempDir);
	}

	/** 判断外部能否访问 */
	private static boolean isExternalStorageEnable() {
		String mMedia = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount or any other state gives false.
		if (mMedia.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	// 拷贝铃声到sd卡
	public static void copyRingToSd(String edition, boolean isCover) {
		AssetManager assetManager = App.getInstance().getAssets();
		// edition is a file name inside the "ring" assets folder, appended directly to the local
		// ringtone path.
		String strFileDest = AppContants.NATION_PATH.ASSETS_PATH + edition;
		InputStream in = null;
		OutputStream out = null;
		try {
			// With isCover the old copy is removed first, so the asset is written into a fresh
			// file.
			if (isCover) {
				try {
					if (new File(strFileDest).exists()) {
						new File(strFileDest).delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Copies when the target is missing or an overwrite was asked for; otherwise the call
			// does nothing.
			if (!new File(strFileDest).exists() || isCover) {
				App.showLog("strFileDest is not exists ");
				in = assetManager.open("ring/" + edition);
				out = new FileOutputStream(strFileDest);
				byte[] buff = new byte[1024];
				int len = 0;

				// Reads 1 KB chunks until read returns -1 at end of stream.
				while ((len = in.read(buff)) > 0) {
					out.write(buff, 0, len);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy leaves no partial file, so the next start copies it again.
			new File(strFileDest).delete();
		} finally {
			// Both streams are closed whether the copy succeeded or failed.
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 拷贝本地铃声
	public static void copyLocalRing() {
			// FileOutputStream does not create parent folders, so the destination folder is made
			// before any copy.
			File file = new File(AppContants.NATION_PATH.ASSETS_PATH);
			file.mkdirs();
			RingtoneDataList dataList = RingtoneDataList.getShareObject();
			dataList.getRingtoneData("Local");
			// Read after getRingtoneData("Local"); when true every bundled ringtone is
			// overwritten, not only the missing ones.
			boolean isCover = dataList.updateStatus;
			String[] assets_file = null;
			AssetManager assetManager = App.getInstance().getAssets();
			try {
				assets_file = assetManager.list("ring");
			} catch (IOException e) {
			}
			for (int i = 0; i < assets_file.length; i++) {
				FileUtil.copyRingToSd(assets_file[i], isCover);
			}
			// Clears the flag and saves the list, so later runs copy only files that are missing.
			dataList.updateStatus = false;
			RingtoneDataList.SaveObject();
	}


	/**
	 * 复制文件
	 * 
	 * @param in
	 * @param out
	 * @throws java.io.IOException
	 */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		// Copies until end of stream; neither stream is flushed or closed here, that stays with
		// the caller.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Callbacks for write2DestPath; the copy is synchronous, so they run on the calling thread.
	 */
	public interface OnWriteToDestFileListener {
		public void onStart();

		public void onFinish();

		public void onError(String msg);
	}

	/**
	 * onStart fires only after both streams open, so an open failure reaches onError without
	 * onStart. onFinish follows a successful flush and close; after an error both streams close too.
	 */
	private void write2DestPath(InputStream is, File desFile, OnWriteToDestFileListener listener) {
		// The explicit flush and closes below let onFinish run only after the data reached the
		// file; try-with-resources still closes both streams on every path.
		try (BufferedInputStream bis = new BufferedInputStream(is, 2048);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(desFile), 2048)) {
			byte[] buffer = new byte[2048];
			int count;
			if (listener != null) {
				listener.onStart();
			}
			while ((count = bis.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			bos.flush();
			bos.close();
			bis.close();
			if (listener != null) {
				listener.onFinish();
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e.getMessage());
			}
		}
	}


	/**
	 * The same copy with no callbacks.
	 */
	private void write2DestPath(InputStream is, File desFile) {
		write2DestPath(is, desFile, null);
	}

	/**
	 * 写入文件到目标路径
	 * 
	 * @param srcPath
	 * @param desPath
	 * @param listener
	 */
	public void write2DestPath(String srcPath, String desPath, OnWriteToDestFileListener listener) {
		// 判断外部能否访问
		if (isExternalStorageEnable()) {
			// Reached only when storage is mounted; otherwise the method returns without calling
			// the listener.
			try {
				File srcFile = new File(srcPath);
				// This stream is closed by the inner write2DestPath; a missing source reaches
				// onError without onStart.
				InputStream is = new FileInputStream(srcFile);
				File desFile = new File(desPath);
				write2DestPath(is, desFile, listener);
			} catch (FileNotFoundException e) {
				if (listener != null) {
					listener.onError(e.getMessage());
				}
			}
		}
	}

	/**
	 * 文件编码InputStream
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] encodeStream(InputStream inputStream) {
		// Stays null if reading throws, so a failed read returns null.
		byte btBuffer[] = null;
		try {
			// inputStream is read to its end but not closed; the caller owns it.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = inputStream.read(b)) != -1) {
				out.write(b, 0, n);
			}
			btBuffer = out.toByteArray();
			out.close();
			// 交换每个字节的高低4位
			for (int iIndex = 0; iIndex < btBuffer.length; iIndex++) {
				byte tmpByte = btBuffer[iIndex];
				// & 0xFF drops the sign extension of a negative byte before the shift. For 0x3C,
				// tmpByte becomes 0x03, the byte is masked to 0x0C and shifted to 0xC0, and the OR
				// gives 0xC3; applying the swap twice restores the input.
				tmpByte = (byte) ((tmpByte & 0xFF & 0xF0) >> 4);
				tmpByte &= 0xF;
				btBuffer[iIndex] &= 0xFF & 0xF;
				btBuffer[iIndex] <<= 4;
				btBuffer[iIndex] = (byte) (btBuffer[iIndex] | tmpByte);
			}
			return btBuffer;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return btBuffer;
	}

	/**
	 * 删除文件或者文件夹
	 * 
	 * @param filePath
	 * @throws java.io.IOException
	 */
	public static boolean delAllFile(String filePath) throws IOException {
		// True when the path existed and was removed; a missing path is instead created as a
		// folder and false is returned.
		boolean result = true;
		File f = new File(filePath);
		if (f.exists()) {
			// delete succeeds at once for a file or an empty folder, so only a non-empty folder
			// takes the branch below.
			boolean rslt = f.delete();// 是否可以删除当前文件夹或文件
			if (!rslt) {
				File[] subs = f.listFiles();
				for (int i = 0; i <= subs.length - 1; i++) {
					if (subs[i].isDirectory()) {
						// Empties a subfolder first so the delete on the next line can remove it.
						// For folder a holding file b: delete a fails, b is deleted, then a is
						// deleted and true is returned.
						delAllFile(subs[i].toString());
					}
					rslt = subs[i].delete();// 删除子文件夹和子文件
				}
				// The emptied directory goes too; this fails if any child is left.
				rslt = f.delete();
			}
			// A final failure ends in an IOException, never in a false result.
			if (!rslt) {
				throw new IOException("无法删除:" + f.getName());
			}
		} else {
			f.mkdirs();
			result = false;
		}
		return result;
	}

	/**
	 * 文件重命名
	 * 
	 * @param fileSrc
	 * @param fileDest
	 */
	public static boolean fileRename(String fileSrc, String fileDest) {
		File file = new File(fileSrc);
		File fileDes = new File(fileDest);
		// Returns renameTo's result directly, with no fallback copy when the rename fails.
		return file.renameTo(fileDes);
	}

	/**
	 * 合并文件
	 * 
	 * @param fList
	 *            文件列表
	 * @param savepathName
	 *            合并后文件名
	 * @return 是否完成
	 */
	public static boolean Filecombine(File[] fList, String savepathName) {
		System.out.println("FileUtil.Filecombine: files=" + fList.length + ", savePath=" + savepathName);
		File outFile = new File(savepathName);
		FileOutputStream fos;
		FileInputStream fis = null;
		try {
			// Parents are created only when the output is missing; an existing output is truncated
			// by the FileOutputStream below.
			if (!outFile.exists()) {
				outFile.getParentFile().mkdirs();
			}
			fos = new FileOutputStream(outFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();

			return false;
		}

		// Parts are appended in array order, so the caller's order sets the byte order of the
		// output.
		for (int i = 0; i < fList.length; i++) {
			File f = fList[i];
			try {
				fis = new FileInputStream(f);
				int len;
				byte b[] = new byte[1024];
				while ((len = fis.read(b)) != -1) {
					fos.write(b, 0, len);
				}
			} catch (FileNotFoundException e) {
				// A failure on any part closes both streams and returns false; parts merged before
				// it are already deleted and the partial output stays.
				e.printStackTrace();
				try {
					fos.close();
					if (fis != null)
						fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}

				return false;
			} catch (IOException e) {
				e.printStackTrace();
				try {
					fos.close();
					if (fis != null)
						fis.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					return false;
				}

				return false;
			} finally {
				try {
					if (fis != null)
						fis.close();
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}
			}
			// 合并后删除分片文件
			f.delete();
		}
		try {
			// Returns true only after the output flushes and closes, by which point every part has
			// been deleted.
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

}
