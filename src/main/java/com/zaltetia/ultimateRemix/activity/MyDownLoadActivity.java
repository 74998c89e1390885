/*
 * Lists the files in the download directory as rows with a name, a Set button, a Play button and a
 * playing animation, and plays at most one row at a time. Each row's ContentValues carries
 * "RingName" and an "isPlay" flag; the view binder reads them to choose icons and animation
 * visibility, and records each row's animation view by file name. OnClick handles Set, which opens
 * MyPopupWindow for that file, and Play/Pause, which tracks the playing row in prePlayRingPos and
 * the player in mRingControl. onPause stops playback, and onResume rebuilds the list.
 */
package com.zaltetia.ultimateRemix.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zaltetia.ultimateRemix.App;
import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.adapter.CustomSimpleAdapter;
import com.zaltetia.ultimateRemix.control.RingStatusControl;
import com.zaltetia.ultimateRemix.util.AdsUtil;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.CommonMethods;
import com.zaltetia.ultimateRemix.widget.MyPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDownLoadActivity extends AdsActivity
{
	/**
	 * 用来显示下载完成后，没有下载任何铃音 否则有下载的铃音，就将此图隐藏
	 */
	private LinearLayout mDownNull = null;
	/**
	 * 已经下载的铃音显示的列表
	 */
	private ListView mListView = null;
	/**
	 * One entry per file, index-aligned with the adapter rows and with the positions captured by
	 * each OnClick.
	 */
	private List<ContentValues> mList = null;
	private CustomSimpleAdapter mAdapter = null;
	/**
	 * 模块名称显示
	 */
	private TextView mTopTitle = null;
	/**
	 * 点击铃音播放时，要保存当前点击铃音文件位于list中的位置
	 */
	private int prePlayRingPos = -1;

	/**
	 * 播放铃声时用来调控播放和显示UI
	 */
	private RingStatusControl mRingControl = null;

	/**
	 * 点击设置按钮时弹出的设置铃声窗口
	 */
	private PopupWindow popupWindow = null;

	/**
	 * Path of the row whose Set was last tapped; onActivityResult inserts this file, so it must be
	 * set before a result with request code 1 arrives.
	 */
	private String mRingtonePath = "";
	/**
	 * 动画资源播放铃声时
	 */
	private AnimationDrawable animationDrawable = null;
	/**
	 * 播放动画
	 */
	private final Map<String, ImageView> AnimationImages = new HashMap<String, ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nationringtone);
		mListView = (ListView) findViewById(R.id.lvNationRingtone);
		mDownNull = (LinearLayout) findViewById(R.id.tvDownNull);
		mTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		mTopTitle.setText(getString(R.string.favorite));

		// Create the adView
		adView = new AdView(this, AdSize.BANNER, AdsUtil.str_Ads_ringresorce2);
		// If the layout has no ad container, the ad view is neither attached nor loaded.
		LinearLayout linLayoutAds = (LinearLayout) findViewById(R.id.linLayoutAds);
		if (linLayoutAds != null)
		{
			linLayoutAds.addView(adView);
			adView.loadAd(new AdRequest());
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (mRingControl != null)
		{
			// The controller and the animation are torn down together, matching the Play/Pause
			// handler.
			mRingControl.stop();
			mRingControl = null;

			if (animationDrawable != null)
			{
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The list is rebuilt on every resume, which picks up file changes and resets every
		// "isPlay" flag to false, so no row is left as the played one.
		prePlayRingPos = -1;
		initData();
	}

	/**
	 * 初始化加载本地文件,对下载后的铃音进行显示
	 */
	private void initData()
	{
		mList = new ArrayList<ContentValues>();
		// listFiles gives null when the directory is missing or unreadable; a null result and an
		// empty one both show the empty view.
		File[] files = new File(AppContants.NATION_PATH.DOWNLOAD_PATH).listFiles();
		if (files != null && files.length >= 1)
		{
			mDownNull.setVisibility(LinearLayout.GONE);
			for (int i = 0; i < files.length; i++)
			{
				ContentValues cv = new ContentValues();
				String name = files[i].getName();
				cv.put("RingName", name);
				cv.put("isPlay", false);
				mList.add(cv);
			}
			/* 创建适配器 */
			mAdapter = new CustomSimpleAdapter(this, mList, R.layout.list_item, new String[] { "RingName", "", "", "", "" }, new int[] { R.id.tvItemName, R.id.btnSet, R.id.btnPlay, R.id.imgFavoPic, R.id.animationIV });
			mListView.setAdapter(mAdapter);
			// 这个很关键，处理图片的加载、以及对Name的处理
			mAdapter.setViewBinder(new CustomSimpleAdapter.ViewBinder()
			{
				@Override
				public boolean setViewValue(int pos, View view, Object data, String textRepresentation)
				{
					// Records whether any branch below handled the view.
					boolean flag = false;
					if (view instanceof TextView)
					{
						flag = true;
						TextView nameTv = (TextView) view;
						// Everything from the last dot is hidden, e.g. "song.mp3" shows "song"; a
						// name without a dot shows whole.
						int dot = textRepresentation.lastIndexOf(".");
						nameTv.setText(dot < 0 ? textRepresentation : textRepresentation.subSequence(0, dot));
					}
					if ((view instanceof ImageView) && "animation".equals(view.getTag()))
					{
						flag = true;
						ImageView img = (ImageView) view;
						// Keyed by file name and overwritten on each bind, so Play later finds the
						// view bound most recently for that row.
						AnimationImages.put(mList.get(pos).getAsString("RingName"), img);
						if (mList.get(pos).getAsBoolean("isPlay"))
						{
							img.setVisibility(ImageView.VISIBLE);
						}
						else
						{
							img.setVisibility(ImageView.INVISIBLE);
						}
					}
					if (view instanceof ImageButton)
					{
						if ("Set".equals(view.getTag()))
						{
							flag = true;
							ImageButton setBtn = (ImageButton) view;
							// Action codes for OnClick's switch: 111 opens the Set popup, 222
							// toggles play.
							setBtn.setOnClickListener(new OnClick(111, pos));
						}
						if ("Play".equals(view.getTag()))
						{
							flag = true;
							ImageButton playBtn = (ImageButton) view;
							boolean isPlay = mList.get(pos).getAsBoolean("isPlay");
							if (isPlay)
							{
								playBtn.setBackgroundResource(R.drawable.pause_bg_control);
							}
							else
							{
								playBtn.setBackgroundResource(R.drawable.play_bg_control);
							}
							playBtn.setOnClickListener(new OnClick(222, pos));
						}
					}
					return flag;
				}
			});
		}
		else
		{
			mDownNull.setVisibility(LinearLayout.VISIBLE);
			// The rows of an earlier visit go, as their files have.
			mListView.setAdapter(null);
		}
	}

	/**
	 * 删除数据后，对列表进行刷新
	 * 
	 * @param position
	 */
	public void updataList(int position)
	{
		// position indexes mList, so it must refer to the same row the adapter showed. A playing row
		// stops first, as a tap on its Play does, and the played row's index follows the rows that
		// move up.
		if (mList.get(position).getAsBoolean("isPlay"))
		{
			// Runs the Play/Pause handler with a null view, which the 222 branch never reads; for
			// a playing row it stops playback.
			new OnClick(222, position).onClick(null);
		}
		mList.remove(position);
		if (position <= prePlayRingPos)
		{
			// E.g. with row 4 playing, removing row 2 moves the played index to 3, where that file
			// now sits.
			prePlayRingPos--;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only the request code and the presence of data are checked; resultCode is not read.
		if (requestCode == 1 && data != null)
		{
			Uri uri = data.getData();
			CommonMethods cm = new CommonMethods();
			Uri pickedUri = cm.insertDatabase(this, MyPopupWindow.TC, mRingtonePath);
			// The last segment of the returned URI is parsed as a long, e.g. ".../42" gives 42; a
			// non-numeric tail throws NumberFormatException.
			cm.handleRingtonePicked(this, pickedUri, Long.parseLong(uri.toString().substring(uri.toString().lastIndexOf("/") + 1, uri.toString().length())));

			Toast.makeText(this, getString(R.string.custom_set_success), Toast.LENGTH_LONG).show();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// Back opens ExitActivity and finishes this screen.
		exit();
	}

	private void exit()
	{
		Intent intent = new Intent();
		intent.setClass(this, ExitActivity.class);
		startActivity(intent);
		this.finish();
	}

	/**
	 * 内部类，用来处理列表项中按钮的点击.
	 * 
	 */
	protected class OnClick implements View.OnClickListener
	{
		private int select = 0;
		private int pos = 0;

		// action比较多的时候可以使用switch或者if else
		public OnClick(int action, int position)
		{
			this.select = action;
			this.pos = position;
		}

		@Override
		public void onClick(View v)
		{
			switch (select)
			{
			case 111:
				// 弹出设置铃声的窗口
				App.runVibrator();
				mRingtonePath = AppContants.NATION_PATH.DOWNLOAD_PATH + mList.get(pos).getAsString("RingName");
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				popupWindow = new MyPopupWindow(MyDownLoadActivity.this, mRingtonePath, pos, true);
				// x is 200 px left of the button; y is the button's top minus half the popup
				// height, plus 40.
				popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - 200, location[1] - popupWindow.getHeight() / 2 + 40);
				break;
			case 222:
				// Tapping the playing row stops it; tapping any other row clears the previous
				// row's flag, stops any player and starts this one.
				boolean isPlay = mList.get(pos).getAsBoolean("isPlay");
				if (isPlay)
				{
					mList.get(pos).put("isPlay", false);
					mAdapter.notifyDataSetChanged();
					mRingControl.stop();
					mRingControl = null;

					if (animationDrawable != null)
					{
						animationDrawable.stop();
						animationDrawable = null;
					}
				}
				else
				{
					// prePlayRingPos is not reset when playback stops, so this may clear a flag
					// that is already false.
					if (prePlayRingPos != -1)
					{
						mList.get(prePlayRingPos).put("isPlay", false);
						mAdapter.notifyDataSetChanged();

					}
					prePlayRingPos = pos;

					if (mRingControl != null)
					{
						mRingControl.stop();
						mRingControl = null;

						if (animationDrawable != null)
						{
							animationDrawable.stop();
							animationDrawable = null;
						}
					}

					// The block above leaves mRingControl null, so this branch runs on every Play
					// of a row that is not playing.
					if (mRingControl == null)
					{
						mRingControl = new RingStatusControl(AppContants.NATION_PATH.DOWNLOAD_PATH + mList.get(pos).getAsString("RingName"));
						// Lookup by file name, which relies on the row's animation view having
						// been bound by the binder.
						AnimationImages.get(mList.get(pos).getAsString("RingName")).setVisibility(ImageView.VISIBLE);

						mList.get(pos).put("isPlay", true);
						mAdapter.notifyDataSetChanged();
						mRingControl.nationPlay();
						ImageView animationIV = AnimationImages.get(mList.get(pos).getAsString("RingName"));
						animationIV.setImageResource(R.drawable.play_animation);
						// getDrawable reads the image just set, so the animation starts on this
						// row's view.
						animationDrawable = (AnimationDrawable) animationIV.getDrawable();
						animationDrawable.start();
					}
					// Completion resets the row that is playing, which prePlayRingPos follows when
					// rows are removed.
					mRingControl.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener()
					{
						@Override
						public void onCompletion(MediaPlayer mp)
						{
							// Uses prePlayRingPos rather than pos, so if rows are removed before
							// completion, the flag is still reset on the row that is playing.
							mList.get(prePlayRingPos).put("isPlay", false);
							mAdapter.notifyDataSetChanged();

							if (mRingControl != null)
							{
								mRingControl.stop();
								mRingControl = null;

								if (animationDrawable != null)
								{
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
