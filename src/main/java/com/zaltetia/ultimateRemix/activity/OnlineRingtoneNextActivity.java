/*
 * Lists the ringtones of one category and lets the user preview or download each one. onCreate
 * adds the ad banner, reads the "name" and "nextUrl" extras and requests the list; on success
 * XmlParser.second fills mList and initData binds it to the ListView. Each row's ContentValues
 * holds its state ("isPlay", "isHave", "downloading"), and click handlers change that state and
 * call notifyDataSetChanged so the binder redraws. Downloads run through MyDownloader instances
 * keyed by ringtone URL, which report progress to mHandler; the handler finds the row's
 * ProgressBar under the same URL and marks the row as downloaded. At most one preview plays at a
 * time, tracked by prePlayRingPos, mRingControl and animationDrawable.
 */
package com.zaltetia.ultimateRemix.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.zaltetia.ultimateRemix.App;
import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.adapter.CustomSimpleAdapter;
import com.zaltetia.ultimateRemix.control.RingStatusControl;
import com.zaltetia.ultimateRemix.net.LoadCacheRequestHandler;
import com.zaltetia.ultimateRemix.net.LoadDataHandler;
import com.zaltetia.ultimateRemix.net.RequestClient;
import com.zaltetia.ultimateRemix.net.download.MyDownloader;
import com.zaltetia.ultimateRemix.util.AdsUtil;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.CommonMethods;
import com.zaltetia.ultimateRemix.util.XmlParser;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnlineRingtoneNextActivity extends AdsActivity {

	private String mName = "";
	private String mUrl = "";

	private ListView mListView = null;
	private List<ContentValues> mList = null;
	private CustomSimpleAdapter mAdapter = null;
	private ProgressDialog mProgressDialog = null;
	private TextView mTopTitle = null;
	/**
	 * Action codes passed to OnClick to choose between the download and preview branches.
	 */
	private static final int DOWNLOAD = 1111;
	private static final int PLAY = 2222;

	
	/**
	 * Row of the last started preview, or -1 before any, so a new preview can clear the old row's
	 * "isPlay" flag.
	 */
	private int prePlayRingPos = -1;
	private RingStatusControl mRingControl = null;
	private AnimationDrawable animationDrawable = null;
	
	
	
	/**
	 * Values stored in a row's "downloading" key: showProgress sets RUN and mHandler sets FINISH.
	 */
	public static final int DOWNLOAD_STATUS_NULL = 0;
	public static final int DOWNLOAD_STATUS_RUN = 1;
	public static final int DOWNLOAD_STATUS_FINISH = 2;
	/**
	 * Cleared in onDestroy.
	 */
	public static boolean isRun = true;
	
	
	/**
	 * downloaders and ProgressBars are keyed by the full ringtone URL (base, category name,
	 * ringtone name); AnimationImages is keyed by the ringtone name alone.
	 */
	private final Map<String, MyDownloader> downloaders = new HashMap<String, MyDownloader>();
	private final Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
	private final Map<String, ImageView> AnimationImages = new HashMap<String, ImageView>();

	/**
	 * Messages with what == 1 carry the URL in obj, bytes downloaded so far in arg1 and the row
	 * position in arg2.
	 */
	final private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			if (msg.what == 1) {
				String url = (String) msg.obj;
				int length = msg.arg1;
				int position = msg.arg2;
				ProgressBar bar = ProgressBars.get(url);
				if (bar != null) {
					if (bar.getProgress() < length) {

						MyDownloader downloader = downloaders.get(url);
						if (downloader != null) {
							int max = downloaders.get(url).getFileSize();
							// For example 250000 of 1000000 bytes gives 25; the bar is only ever
							// moved forward.
							int percent = length * 100 / max;
							if (bar.getProgress() < percent) {
								bar.setProgress(percent);
							}
						}
					}
					if (downloaders.get(url) != null) {
						// Once the byte count reaches the file size the row is marked downloaded
						// and finished, and the URL's bar and downloader are dropped from the
						// maps.
						if (length >= downloaders.get(url).getFileSize()) {
							mList.get(position).put("isHave", true);
							mList.get(position).put("downloading",
									DOWNLOAD_STATUS_FINISH);
							mAdapter.notifyDataSetChanged();
							CommonMethods cm = new CommonMethods();
							cm.cacheToDownLoad(url.substring(url.lastIndexOf("/") + 1));
							ProgressBars.remove(url);
							// delete and reset are called before remove, because after remove
							// downloaders.get(url) returns null.
							downloaders.get(url).delete(url);
							downloaders.get(url).reset();
							downloaders.remove(url);

							// The toast shows the text between the last slash and the last dot,
							// e.g. ".../Pop/beat.mp3" gives "beat".
							Toast.makeText(
									OnlineRingtoneNextActivity.this,
									getString(R.string.download_ring)
											+ url.substring(url
													.lastIndexOf("/") + 1, url
													.lastIndexOf("."))
											+ getString(R.string.download_finish),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	};
	


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.onlineringtonenext);

		adView = new AdView(this, AdSize.BANNER, AdsUtil.str_Ads_ringresorce3);
		LinearLayout linLayoutAds = (LinearLayout) findViewById(R.id.linLayoutAds);
		// The banner is added and loaded only if the layout contains linLayoutAds.
		if (linLayoutAds != null) {
			linLayoutAds.addView(adView);
			adView.loadAd(new AdRequest());
		}

		mListView = (ListView) findViewById(R.id.lvOnlineRingtoneNext);
		mTopTitle = (TextView) findViewById(R.id.tvOnlineNext);
		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mUrl = intent.getStringExtra("nextUrl");
		mTopTitle.setText(mName);

		RequestClient.get(mUrl, new LoadCacheRequestHandler(OnlineRingtoneNextActivity.this, mName, new LoadDataHandler() {
			@Override
			public void onSuccess(final String data) {
				mList = XmlParser.second(data);
				initData();
			}

			@Override
			public void onStart() {
				CommonMethods cm = new CommonMethods();
				mProgressDialog = cm.showProcess(OnlineRingtoneNextActivity.this, getString(R.string.loading));
				mProgressDialog.show();
			}

			@Override
			public void onFinish() {
				mProgressDialog.dismiss();
			}

			@Override
			public void onFailure(final String error, final String content) {
				Toast.makeText(OnlineRingtoneNextActivity.this, content, Toast.LENGTH_SHORT).show();
			}
		}));
		
		
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Stops any preview and its animation when the screen leaves the foreground; mRingControl
		// becomes null, which is why the PLAY branch checks it before use.
		if (mRingControl != null) {
			mRingControl.stop();
			mRingControl = null;
			if (animationDrawable != null) {
				animationDrawable.stop();
				animationDrawable = null;
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		isRun = false;
	}





	private void initData() {
		

		// Only the first view gets a real key; the other five get empty keys, so the binder sets
		// them from the row's flags and each view's tag.
		mAdapter = new CustomSimpleAdapter(OnlineRingtoneNextActivity.this,mList, R.layout.online_list_item, new String[] { "name", "", "", "", "", "" },
				new int[] { R.id.tvOnlineName, R.id.imgMarkPic, R.id.btnOnlinePlay,R.id.btnOnlineDownLoad, R.id.pbOnline, R.id.animationOnlineIV });

		mListView.setAdapter(mAdapter);

		mAdapter.setViewBinder(new CustomSimpleAdapter.ViewBinder() {

			@Override
			public boolean setViewValue(final int pos, final View view,
					final Object data, final String textRepresentation) {

				boolean flag = false;

				// Each row's bar is registered under its ringtone URL so mHandler and showProgress
				// can find it, and it is visible only while the row is downloading.
				if (view instanceof ProgressBar) {
					flag = true;
					ProgressBar pb = (ProgressBar) view;
					if (!ProgressBars.containsKey("" + pos)) {
						ProgressBars
								.put("http://ringtones.example/ringtone_lib/"
										+ mName
										+ "/"
										+ mList.get(pos).get("name"), pb);
					}

					if (mList.get(pos).getAsInteger("downloading") == DOWNLOAD_STATUS_RUN) {
						pb.setVisibility(View.VISIBLE);
					} else {
						pb.setVisibility(View.INVISIBLE);
					}
				}

				// The animation view is stored by ringtone name so the PLAY branch can start the
				// animation on it; visible only while "isPlay" is true.
				if (view instanceof ImageView && "animationOnline".equals(view.getTag())) 
				{
					flag = true;
					ImageView img = (ImageView) view;
					AnimationImages.put("" + mList.get(pos).get("name"), img);
					if (mList.get(pos).getAsBoolean("isPlay")) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.INVISIBLE);
					}
				}
				// The mark image shows only for rows already downloaded.
				if (view instanceof ImageView
						&& "MarkPic".equals(view.getTag())) {
					flag = true;
					ImageView img = (ImageView) view;
					if (mList.get(pos).getAsBoolean("isHave")) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.INVISIBLE);
					}
				} else if (view instanceof ImageButton) {

					flag = true;

					if ("OnlinePlay".equals(view.getTag())) {

						flag = true;

						ImageButton playBtn = (ImageButton)view;
						boolean isPlay = mList.get(pos).getAsBoolean("isPlay");
						if (isPlay) {
							playBtn.setBackgroundResource(R.drawable.pause_bg_control);
						}
						else {
							playBtn.setBackgroundResource(R.drawable.play_bg_control);
						}
						
						
						// A new listener is set on every bind so it carries the row position the
						// view is currently showing.
						playBtn.setOnClickListener(new OnClick(PLAY, pos));
					}
					
					
					
					if ("OnlineDownLoad".equals(view.getTag())) 
					{
						ImageButton btn = (ImageButton) view;
						btn.setOnClickListener(new OnClick(DOWNLOAD, pos));
					}

				} else if (view instanceof TextView) {

					// Strips the extension, e.g. "beat.mp3" shows "beat"; the name must contain a
					// dot, since lastIndexOf returns -1 otherwise and subSequence(0, -1) throws.
					flag = true;

					TextView tv = (TextView) view;
					tv.setText(textRepresentation.subSequence(0, textRepresentation.lastIndexOf(".")));
				}

				return flag;
			}
		});
	}

	/**
	 * Click listener carrying an action code and a row position, set on the play and download
	 * buttons by the binder.
	 */
	protected class OnClick implements View.OnClickListener {

		private int select = 0;
		private int pos = 0;

		public OnClick(final int action, final int position) {
			this.select = action;
			this.pos = position;
		}

		@Override
		public void onClick(final View v) {

			switch (this.select) {
			case DOWNLOAD:
				boolean isHave = mList.get(pos).getAsBoolean("isHave");
				// Already downloaded rows only show a message; otherwise the ringtone URL and name
				// are handed to startDownload.
				if (isHave) {
					Toast.makeText(OnlineRingtoneNextActivity.this, getString(R.string.download_over), Toast.LENGTH_SHORT).show();
				} else {

					App.runVibrator();
					startDownload("http://ringtones.example/ringtone_lib/"
							+ mName + "/" + mList.get(pos).get("name"), mList
							.get(pos).get("name") + "", pos);
				}
				break;
			case PLAY:
				boolean isPlay = mList.get(pos).getAsBoolean("isPlay");

				// Tapping the playing row stops it, clears its flag and releases the player and
				// animation.
				if (isPlay) {
					mList.get(pos).put("isPlay", false);
					mAdapter.notifyDataSetChanged();
					// the player may already have been released in onPause
					if (mRingControl != null) {
						mRingControl.stop();
						mRingControl = null;
					}
					if (animationDrawable != null) {
						animationDrawable.stop();
						animationDrawable = null;
					}
				} else {
					

					// Clears the previous row's play icon before the new row takes over.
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
						System.gc();
					}

					// Always true here, because the branch above nulls any existing player, so a
					// new RingStatusControl is created for this row's URL.
					if (mRingControl == null) {
						mRingControl = new RingStatusControl("http://ringtones.example/ringtone_lib/"
								+ mName
								+ "/"
								+ mList.get(pos).getAsString("name"));
						mList.get(pos).put("isPlay", true);
						mAdapter.notifyDataSetChanged();
						mRingControl.onlinePaly();

						// The animation image must already be registered by the binder for this
						// name, which notifyDataSetChanged above triggers.
						ImageView animationIV = AnimationImages.get(mList.get(
								pos).getAsString("name"));
						animationIV
								.setImageResource(R.drawable.play_animation);
						animationDrawable = (AnimationDrawable) animationIV
								.getDrawable();
						animationDrawable.start();
					}

					// On completion the row's flag is cleared and the player and animation are
					// released, so the next tap starts a fresh preview.
					mRingControl.getMediaPlayer().setOnCompletionListener(
							new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(final MediaPlayer mp) {
									mList.get(pos).put("isPlay", false);
									mAdapter.notifyDataSetChanged();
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

	private void startDownload(final String urlStr, final String ringName,
			final int position) {
		// The local file is the cache path plus the ringtone name; if it resolves outside the
		// cache directory, e.g. a name like "../a.mp3", nothing is downloaded.
		String localfile = AppContants.NATION_PATH.CACHE_PATH + ringName;
		if (!isInsideCacheDir(localfile)) {
			return;
		}
		// Each download is split across four threads.
		int threadcount = 4;
		MyDownloader downloader = downloaders.get(urlStr);
		// An existing downloader for the same URL is reused, and it is started only when not
		// already running, so repeated taps do not start a second transfer.
		if (downloader == null) {
			downloader = new MyDownloader(urlStr, localfile, threadcount, this,
					mHandler);
			downloaders.put(urlStr, downloader);
		}
		if (!downloader.isdownloading()) {
			showProgress(urlStr, position);
			downloader.start(position);
		}
	}

	/**
	 * Compares canonical paths so that ".." segments and links are resolved before the prefix
	 * check, and returns false if resolution throws.
	 */
	private boolean isInsideCacheDir(final String localfile) {
		try {
			String base = new File(AppContants.NATION_PATH.CACHE_PATH).getCanonicalPath();
			String target = new File(localfile).getCanonicalPath();
			// The separator is appended so that a sibling such as "cache2" does not match the
			// prefix "cache".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	private void showProgress(final String url, final int pos) {
		// The row is marked as running only if its bar was registered by the binder under this
		// URL.
		ProgressBar bar = ProgressBars.get(url);
		if (bar != null) {
			bar.setVisibility(View.VISIBLE);
			mList.get(pos).put("downloading", DOWNLOAD_STATUS_RUN);
		}
	}
}
