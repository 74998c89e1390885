/*
 * Gathers helpers the screens call: building a progress dialog, moving a finished file from the
 * cache folder to the download folder, and adding a sound file to the media store to set it as a
 * contact's ringtone. Setting a contact's ringtone takes three steps: insertDatabase, then a
 * contact pick through doPickRingtone with request code 1, then handleRingtonePicked with the Uri
 * from insertDatabase and the picked contact's id.
 */
package com.zaltetia.ultimateRemix.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import com.zaltetia.ultimateRemix.widget.MyPopupWindow;

import java.io.File;

/**
 * 界面共用的方法: 进度框, 下载文件转存, 铃声写入媒体库和联系人.
 */
public class CommonMethods {

	/**
	 * Only builds the dialog; the caller shows and dismisses it.
	 */
	public ProgressDialog showProcess(Activity activity, String message) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		return dialog;
	}

	/**
	 * 下载完成后把文件从缓存目录移到下载目录.
	 */
	public void cacheToDownLoad(String fileName) {
		FileUtil.fileRename(AppContants.NATION_PATH.CACHE_PATH + fileName,
				AppContants.NATION_PATH.DOWNLOAD_PATH + fileName);
	}

	/**
	 * 把文件写入媒体库, 按type标记为来电(TR, TC), 通知(TN)或闹钟(TA)铃声, 返回它的Uri.
	 */
	public Uri insertDatabase(Activity activity, int type, String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		// Each flag is derived from type alone, so a type other than the four leaves all of them
		// false.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, type == MyPopupWindow.TR || type == MyPopupWindow.TC);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, type == MyPopupWindow.TN);
		values.put(MediaStore.Audio.Media.IS_ALARM, type == MyPopupWindow.TA);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// Chooses the internal or external audio table from where the path lies.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
		ContentResolver resolver = activity.getContentResolver();
		// 同一文件只保留一行
		resolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
		// Returns the new row's Uri, which handleRingtonePicked later stores on the contact.
		return resolver.insert(uri, values);
	}

	/**
	 * 打开联系人选择, 结果回到activity的onActivityResult, requestCode为1.
	 */
	public void doPickRingtone(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 把ringUri设为该联系人的铃声.
	 */
	public void handleRingtonePicked(Activity activity, Uri ringUri, long contactId) {
		ContentValues values = new ContentValues();
		// The contact keeps the ringtone as the text of its Uri.
		values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringUri.toString());
		Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		// Needs permission to write contacts. An id with no contact updates no rows.
		activity.getContentResolver().update(contactUri, values, null, null);
	}
}
