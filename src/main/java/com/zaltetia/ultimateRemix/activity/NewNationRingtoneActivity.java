/*
 * Shows the files in AppContants.NATION_PATH.ASSETS_PATH as a list in which at most one ring plays
 * at a time. getList turns each file into a ContentValues entry holding RingName and isPlay. The
 * view binder draws rows from those entries, records each row's animation ImageView by file name
 * and attaches OnClick listeners for SET and PLAY. PLAY swaps the single RingStatusControl and
 * AnimationDrawable between rows; SET remembers the file's path and opens a MyPopupWindow, and
 * onActivityResult uses that path later. The back key dismisses an open popup, or else shows an
 * ExitDialog.
 */
package com.zaltetia.ultimateRemix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltetia.ultimateRemix.App;
import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.adapter.CustomSimpleAdapter;
import com.zaltetia.ultimateRemix.control.RingStatusControl;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.CommonMethods;
import com.zaltetia.ultimateRemix.widget.ExitDialog;
import com.zaltetia.ultimateRemix.widget.MyPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewNationRingtoneActivity extends AdsActivity {
	// 本地铃声列表
	private ListView mLvNationRingtone = null;
	// 存储本地列表的list
	private List<ContentValues> mList = null;
	// 自定义的Adapter
	private CustomSimpleAdapter mAdapter = null;
	// 顶部标题
	private TextView mTopTitle = null;

	/**
	 * Row index last started with Play, or -1 when none; getList resets it along with the list.
	 */
	private int prePlayRingPos = -1;
	// 核心播放功能类播放
	private RingStatusControl mRingControl = null;
	// popupwindow悬浮
	private PopupWindow popupWindow = null;

	/**
	 * Path chosen by the last Set click, which onActivityResult reads for request code 1.
	 */
	private String mRingtonePath = "";
	private AnimationDrawable animationDrawable = null;
	/**
	 * File name to the animation ImageView last bound for it, filled by the binder and read by the
	 * PLAY and completion handlers.
	 */
	private final Map<String, ImageView> AnimationImages = new HashMap<String, ImageView>();

	/**
	 * Action codes given to OnClick.
	 */
	public static final int SET = 111;
	public static final int PLAY = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nationringtone);

		findView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		App.showLog("NationRingtoneActivity  onResume...");
		// Reloading here also clears every isPlay flag, which matches the stop done in onPause.
		getList();
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the foreground stops playback and the animation and nulls both fields, so the
		// next Play starts a new player.
		if (mRingControl != null) {
			mRingControl.stop();
			mRingControl = null;
			if (animationDrawable != null) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}

	}

	private void findView() {
		mLvNationRingtone = (ListView) findViewById(R.id.lvNationRingtone);
		mTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		mTopTitle.setText(getString(R.string.local));

	}

	private void initData() {
		getList();
		// Only RingName supplies text; the four empty keys pair with the buttons and images, which
		// the binder handles by tag.
		mAdapter = new CustomSimpleAdapter(this, mList, R.layout.list_item,
				new String[] { "RingName", "", "", "", "" }, new int[] {
				R.id.tvItemName, R.id.btnSet, R.id.btnPlay, R.id.imgFavoPic, R.id.animationIV });

		mLvNationRingtone.setAdapter(mAdapter);

		mAdapter.setViewBinder(new CustomSimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(final int pos, final View view, Object data,
					String textRepresentation) {

				boolean flag = false;

				// 重写View的setOnclick事件
				if (view instanceof TextView) {
					flag = true;
					TextView nameTv = (TextView) view;
					// The text before the last dot is shown, so "beat.mp3" shows as "beat"; a name
					// without a dot shows whole.
					int dot = textRepresentation.lastIndexOf(".");
					nameTv.setText(dot < 0 ? textRepresentation : textRepresentation.subSequence(0, dot));
				}

				// The tag must equal animation exactly, case included, and a view with no tag
				// simply fails the test.
				if (view instanceof ImageView && "animation".equals(view.getTag())) {

					flag = true;
					ImageView img = (ImageView) view;
					AnimationImages
							.put(mList.get(pos).getAsString("RingName"), img);
					if (mList.get(pos).getAsBoolean("isPlay")) {
						img.setVisibility(View.VISIBLE);

					} else {
						img.setVisibility(View.INVISIBLE);
					}
				}

				if (view instanceof ImageButton) {

					// Set and Play tags are matched exactly; the Play button shows pause while its
					// row plays.
					if ("Set".equals(view.getTag())) {
						flag = true;
						ImageButton setBtn = (ImageButton) view;
						setBtn.setOnClickListener(new OnClick(SET, pos));
					}

					if ("Play".equals(view.getTag())) {
						flag = true;
						ImageButton playBtn = (ImageButton) view;
						boolean isPlay = mList.get(pos).getAsBoolean("isPlay");
						if (isPlay) {
							playBtn
									.setBackgroundResource(R.drawable.pause_bg_control);

						} else {
							playBtn
									.setBackgroundResource(R.drawable.play_bg_control);

						}
						playBtn.setOnClickListener(new OnClick(PLAY, pos));
					}
				}
				return flag;
			}
		});
	}

	/**
	 * Each file in the directory becomes one entry, in listFiles order, with isPlay false. The
	 * adapter holds mList, so it is refilled in place, and no row is left as the played one.
	 */
	private void getList() {
		if (mList == null) {
			mList = new ArrayList<ContentValues>();
		}
		mList.clear();
		prePlayRingPos = -1;

		File[] mRingFiles = new File(AppContants.NATION_PATH.ASSETS_PATH)
				.listFiles();
		// 目录不存在或不可读时列表为空
		if (mRingFiles == null) {
			return;
		}

		for (int i = 0; i < mRingFiles.length; i++) {

			ContentValues cv = new ContentValues();

			cv.put("RingName", mRingFiles[i].getName());
			cv.put("isPlay", false);

			mList.add(cv);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean flag = false;
		// While the popup shows, any key only dismisses it and is consumed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			flag = true;
		} else {
			// Back shows an ExitDialog without finishing here, and the key still goes on to the
			// superclass.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new ExitDialog(this).showDialog();
			}

			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The text after the last slash of the returned URI is parsed as a long, e.g. …/42 gives
		// 42; any other tail throws NumberFormatException.
		if (requestCode == 1) {
			if (data != null) {
				Uri uri = data.getData();

				CommonMethods cm = new CommonMethods();
				Uri ringuri = cm.insertDatabase(this, MyPopupWindow.TC, mRingtonePath);
				cm.handleRingtonePicked(this, ringuri, Long.parseLong(uri
						.toString().substring(
								uri.toString().lastIndexOf("/") + 1,
								uri.toString().length())));

				Toast.makeText(this, getString(R.string.custom_set_success),
						Toast.LENGTH_LONG).show();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected class OnClick implements View.OnClickListener {

		/**
		 * The action and the row position are fixed when the binder creates the listener.
		 */
		private int select = 0;
		private int pos = 0;

		public OnClick(int action, int position) {
			this.select = action;
			this.pos = position;
		}

		@Override
		public void onClick(View v) {

			switch (select) {

			case SET:

				// Directory plus file name, so ASSETS_PATH needs a trailing separator.
				mRingtonePath = AppContants.NATION_PATH.ASSETS_PATH
						+ mList.get(pos).getAsString("RingName");

				int[] location = new int[2];
				v.getLocationOnScreen(location);
				popupWindow = new MyPopupWindow(NewNationRingtoneActivity.this, mRingtonePath,
						pos, false);
				// NO_GRAVITY sets the position from the screen's top-left. For example, a button at
				// (500, 800) with a popup height of 300 puts the popup at (300, 690).
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 200, location[1]
						- popupWindow.getHeight() / 2 + 40);
				break;

			case PLAY:
				// Tapping the playing row stops it; tapping another row stops any current playback
				// and starts this one.
				boolean isPlay = mList.get(pos).getAsBoolean("isPlay");
				if (isPlay) {
					mList.get(pos).put("isPlay", false);

					mAdapter.notifyDataSetChanged();
					mRingControl.stop();
					mRingControl = null;
					if (animationDrawable != null) {
						animationDrawable.stop();
						animationDrawable = null;
					}
				} else {
					// The old row's flag is cleared first so that only one row is drawn as
					// playing.
					if (prePlayRingPos != -1) {
						mList.get(prePlayRingPos).put("isPlay", false);
						mAdapter.notifyDataSetChanged();
					}
					prePlayRingPos = pos;
					if (mRingControl != null) {
						mRingControl.stop();
						mRingControl = null;
						if (animationDrawable != null) {
							animationDrawable.stop();
							animationDrawable = null;
						}
					}
					if (mRingControl == null) {
						mRingControl = new RingStatusControl(
								AppContants.NATION_PATH.ASSETS_PATH
										+ mList.get(pos).getAsString("RingName"));
						AnimationImages.get(mList.get(pos)
								.getAsString("RingName")).setVisibility(View.VISIBLE);
						// The row is flagged and redrawn before playback so that its button shows
						// pause at once.
						mList.get(pos).put("isPlay", true);
						mAdapter.notifyDataSetChanged();
						mRingControl.nationPlay();
						ImageView animationIV = AnimationImages.get(
								mList.get(pos).getAsString("RingName"));
						animationIV.setImageResource(R.drawable.play_animation);
						// The animation starts right after nationPlay, not in a prepared callback.
						animationDrawable = (AnimationDrawable) animationIV
								.getDrawable();
						animationDrawable.start();
					}
					mRingControl.getMediaPlayer().setOnCompletionListener(
							new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// Uses this listener's pos to reset the row that started
									// playing, hides its animation and releases the player.
									mList.get(pos).put("isPlay", false);
									mAdapter.notifyDataSetChanged();
									AnimationImages
											.get(
													mList.get(pos).getAsString(
															"RingName")).setVisibility(
													View.INVISIBLE);
									if (mRingControl != null) {
										mRingControl.stop();
										mRingControl = null;
										if (animationDrawable != null) {
											animationDrawable.stop();
											animationDrawable = null;
										}
									}
								}
							});
				}
				break;
			default:
				break;
			}

		}
	}

}
