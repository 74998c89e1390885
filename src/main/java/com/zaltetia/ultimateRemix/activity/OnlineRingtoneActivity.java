/*
 * Shows a grid of ringtone categories fetched as an XML index from a fixed address. onResume
 * requests the index only while mList is null, so a resumed activity that already has data does
 * not fetch again. The request handler shows a progress dialog on start, parses the response with
 * XmlParser.first on success and then setData binds the list to the grid. Tapping a cell opens
 * OnlineRingtoneNextActivity with that category's name and nextUrl, and Back goes to ExitActivity.
 */
package com.zaltetia.ultimateRemix.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.adapter.CustomSimpleAdapter;
import com.zaltetia.ultimateRemix.net.LoadCacheRequestHandler;
import com.zaltetia.ultimateRemix.net.LoadDataHandler;
import com.zaltetia.ultimateRemix.net.RequestClient;
import com.zaltetia.ultimateRemix.util.CommonMethods;
import com.zaltetia.ultimateRemix.util.XmlParser;

import java.util.List;

public class OnlineRingtoneActivity extends Activity {

	private GridView mGrid = null;
	/**
	 * Parsed category rows; stays null until the first successful response, which is what onResume
	 * checks before requesting.
	 */
	private List<ContentValues> mList = null;

	private CustomSimpleAdapter mAdapter = null;
	private ProgressDialog mProgressDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onlineringtone);

		mGrid = (GridView) findViewById(R.id.gvOnlineRingTone);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mList == null) {
			RequestClient.get("http://ringtones.example/ringtone_lib/index1.xml", new LoadCacheRequestHandler(OnlineRingtoneActivity.this, new LoadDataHandler() {
				
				@Override
				public void onSuccess(final String data) {
					mList = XmlParser.first(data);
					setData();
				}

				@Override
				public void onStart() {
					CommonMethods cm = new CommonMethods();
					// The dialog is created here and dismissed in onFinish, so onFinish relies on
					// onStart having run first.
					mProgressDialog = cm.showProcess(OnlineRingtoneActivity.this, getString(R.string.loading));
					
					mProgressDialog.show();
					
				}

				@Override
				public void onFinish() {
					mProgressDialog.dismiss();
				}

				@Override
				public void onFailure(final String error, final String content) {
					Toast.makeText(OnlineRingtoneActivity.this, content, Toast.LENGTH_SHORT).show();
				}
			}));
		}
	}

	private void setData() {
		// Each cell shows the row's "name" as text and its "imgUrl" in the image view.
		mAdapter = new CustomSimpleAdapter(OnlineRingtoneActivity.this, mList,
				R.layout.online_gridview_item, new String[] { "name", "imgUrl" }, new int[] { R.id.tvCategoryName, R.id.imgCategory });
		mGrid.setAdapter(mAdapter);

		mAdapter.setViewBinder(new CustomSimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(final int pos, final View view, final Object data, final String textRepresentation) {

				// Returns true only for the SmartImageView, which loads the row's image URL
				// itself; other views get false.
				boolean flag = false;
				if (view instanceof SmartImageView) {
					flag = true;
					SmartImageView img = (SmartImageView) view;
					img.setImageUrl(mList.get(pos).getAsString("imgUrl"));
				}

				return flag;
			}
		});

		// 列表菜单监听
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				Intent in = new Intent(OnlineRingtoneActivity.this, OnlineRingtoneNextActivity.class);
				// These two extras are the keys OnlineRingtoneNextActivity.onCreate reads to set
				// its title and request its list.
				in.putExtra("name", mList.get(position).getAsString("name"));
				in.putExtra("nextUrl", mList.get(position).getAsString("nextUrl"));
				startActivity(in);

			}
		});
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Back starts ExitActivity and finishes this one, so this screen is removed from the stack
	 * rather than returned to.
	 */
	private void exit() {
		 Intent intent = new Intent();
		 intent.setClass(this, ExitActivity.class);
		 startActivity(intent);
		 finish();
	}

}
