/*
 * Lists every audio row of the external media store, sorted by title, and shows a MyPopupWindow
 * beside a row when it is tapped. The tapped file's path is kept in mRingtonePath. When a later
 * result with request code 1 brings back a Uri, that same file is added to the media store as a TC
 * ringtone and set on the contact whose id ends the Uri.
 */
package com.zaltetia.ultimateRemix.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.util.CommonMethods;
import com.zaltetia.ultimateRemix.widget.MyPopupWindow;

/**
 * 列出媒体库里的音频文件, 点击一行打开设置铃声的窗口.
 */
public class RingdroidSelectActivity extends ListActivity {
	/**
	 * Backs the adapter in the same order, so a list position is also a cursor position, which
	 * onListItemClick relies on.
	 */
	private Cursor mCursor = null;
	private String mRingtonePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_select);

		// SimpleCursorAdapter needs the _id column, so it is requested along with the path and the
		// title.
		mCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE },
				null, null, MediaStore.Audio.Media.TITLE);
		// Flags 0 means the adapter neither requeries nor watches the cursor for changes.
		setListAdapter(new SimpleCursorAdapter(this, R.layout.media_select_row, mCursor,
				new String[] { MediaStore.Audio.Media.TITLE }, new int[] { R.id.row_title }, 0));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Moving to the tapped position makes the DATA read below return that row's file path.
		mCursor.moveToPosition(position);
		mRingtonePath = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		PopupWindow popupWindow = new MyPopupWindow(this, mRingtonePath, position, false);
		// The popup sits 200 px left of the row, centred on the row's top edge, then moved 40 px
		// down. A row at (300, 500) with a popup height of 160 gives (100, 460).
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 200, location[1] - popupWindow.getHeight() / 2 + 40);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && data != null) {
			Uri uri = data.getData();
			CommonMethods cm = new CommonMethods();
			// Uses the path kept from the last tapped row, not anything carried in the result
			// Intent.
			Uri ringUri = cm.insertDatabase(this, MyPopupWindow.TC, mRingtonePath);
			// The contact id is the Uri's last segment, so .../contacts/42 gives 42. A non-numeric
			// segment throws NumberFormatException.
			cm.handleRingtonePicked(this, ringUri, Long.parseLong(uri.getLastPathSegment()));
			Toast.makeText(this, getString(R.string.custom_set_success), Toast.LENGTH_LONG).show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
