/*
 * Each showDialog call builds a new AlertDialog on the activity given to the constructor. Nothing
 * is kept between calls.
 */
package com.zaltetia.ultimateRemix.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaltetia.ultimateRemix.R;

/**
 * 询问是否退出的对话框: 是则结束activity, 否则只关闭对话框.
 */
public class ExitDialog {
	private Activity mActivity = null;

	public ExitDialog(Activity activity) {
		mActivity = activity;
	}

	public void showDialog() {
		// The negative button has a null listener, so a click only closes the dialog and the
		// activity keeps running.
		new AlertDialog.Builder(mActivity)
				.setTitle(R.string.txt_quit_title)
				.setMessage(R.string.txt_quit_body)
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				})
				.setNegativeButton(R.string.no, null)
				.show();
	}
}
