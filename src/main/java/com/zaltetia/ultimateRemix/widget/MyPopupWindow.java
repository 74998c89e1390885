/*
 * Shows a popup of icons that applies one audio file, given by path, as the call ringtone,
 * notification sound or alarm sound, opens a custom ringtone picker, or deletes the file's copy
 * from the download folder. The constructor inflates the layout and binds each icon to a shared
 * click listener class keyed by an index from 0 to 4. It also starts the icons' entry animations.
 * A click does its action and then plays one shared selection animation; when that animation ends,
 * a message to a Handler dismisses the popup.
 */
package com.zaltetia.ultimateRemix.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.activity.MyDownLoadActivity;
import com.zaltetia.ultimateRemix.util.AppContants;
import com.zaltetia.ultimateRemix.util.CommonMethods;

import java.io.File;

public class MyPopupWindow extends PopupWindow {
	private ImageView mCallRing = null;
	private ImageView mCustomRing = null;
	private ImageView mNotificationRing = null;
	private ImageView mAlarmRing = null;
	private ImageView mDeleteRing = null;
	private Animation mSelectAnim = null;
	public static final int TR = RingtoneManager.TYPE_RINGTONE;
	public static final int TN = RingtoneManager.TYPE_NOTIFICATION;
	/**
	 * Not a RingtoneManager type: setRingtone checks for this value to open the picker instead of
	 * setting a system default.
	 */
	public static final int TC = 333;
	public static final int TA = RingtoneManager.TYPE_ALARM;
	private Activity mActivity = null;
	private View mView = null;
	private String ringPath = "";
	/**
	 * List row index passed to the host activity's updataList when the file is deleted; -1 until
	 * the constructor sets it.
	 */
	private int Position = -1;

	public MyPopupWindow(Activity context, String path,int posInt,boolean canDelete) {
		super(context);
		mActivity = context;
		mView = context.getLayoutInflater().inflate(R.layout.set_item, null);
		ringPath = path;
		this.Position = posInt;

		this.mCallRing = (ImageView) mView.findViewById(R.id.callRing);
		this.mCustomRing = (ImageView) mView.findViewById(R.id.customRing);
		this.mNotificationRing = (ImageView) mView
				.findViewById(R.id.notificationRing);
		this.mAlarmRing = (ImageView) mView.findViewById(R.id.alarmRing);
		this.mDeleteRing = (ImageView) mView.findViewById(R.id.deleteRing);
		mCallRing.setOnClickListener(new PopWinOnClickLinstener(0));
		mCustomRing.setOnClickListener(new PopWinOnClickLinstener(1));
		mNotificationRing.setOnClickListener(new PopWinOnClickLinstener(2));
		mAlarmRing.setOnClickListener(new PopWinOnClickLinstener(3));
		// Only when canDelete does the delete icon get the index-4 listener; otherwise it is
		// removed from layout with GONE.
		if (canDelete) {
			this.mDeleteRing.setVisibility(View.VISIBLE);
			mDeleteRing.setOnClickListener(new PopWinOnClickLinstener(4));
		}else{
			this.mDeleteRing.setVisibility(View.GONE);
		}
		startAnimation();
		mSelectAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.animation_select);
		// The popup stays open until the selection animation finishes, so the user sees the
		// feedback before it closes.
		mSelectAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissHandle.sendEmptyMessage(0);

			}
		});// 设置动画播放以后关闭窗口
		this.setContentView(mView);
		this.setWidth(360);
		this.setHeight(360);
		this.setFocusable(true);

		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);

		this.setBackgroundDrawable(dw);

		mView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// On ACTION_UP, a touch above pop_layout's top edge dismisses: with top 120, y 80
				// closes and y 200 does not. Returning false leaves the event to the click
				// listener below.
				int height = mView.findViewById(R.id.pop_layout).getTop();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return false;
			}
		});
		// Fires for clicks on the root view that no child icon consumes, closing the popup.
		mView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void startAnimation() {
		Animation deleteAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.animation_delete);
		Animation alarmAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.animation_alarm);
		Animation notificationAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.animation_notification);
		Animation customAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.animation_custom);
		Animation callAnim = AnimationUtils.loadAnimation(mActivity,
				R.anim.animation_call);

		mDeleteRing.startAnimation(deleteAnim);
		mAlarmRing.startAnimation(alarmAnim);
		mNotificationRing.startAnimation(notificationAnim);
		mCustomRing.startAnimation(customAnim);
		mCallRing.startAnimation(callAnim);
	}

	/**
	 * Each instance keeps the index it was built with, and onClick switches on it; the indexes
	 * match the icon wiring in the constructor.
	 */
	private class PopWinOnClickLinstener implements View.OnClickListener {
		private int pos = -1;

		public PopWinOnClickLinstener(int p) {
			pos = p;
		}

		public void onClick(View v) {
			// Takes the text after the last '/' and quotes it: "/sdcard/a/song.mp3" gives
			// "'song.mp3'". With no '/', lastIndexOf returns -1, so the whole path is used.
			String name = "'"
					+ ringPath.substring(ringPath.lastIndexOf("/") + 1,
							ringPath.length()) + "'";
			switch (pos) {
			case 0:
				setRingtone(TR);
				Toast.makeText(mActivity,
						mActivity.getString(R.string.call_set_success) + name,
						Toast.LENGTH_SHORT).show();
				mCallRing.startAnimation(mSelectAnim);
				break;
			case 1:
				// No toast here, because setRingtone hands off to the picker for this type.
				setRingtone(TC);
				mCustomRing.startAnimation(mSelectAnim);
				break;
			case 2:
				setRingtone(TN);
				Toast.makeText(
						mActivity,
						mActivity.getString(R.string.notification_set_success)
								+ name, Toast.LENGTH_SHORT).show();
				mNotificationRing.startAnimation(mSelectAnim);
				break;
			case 3:
				setRingtone(TA);
				Toast.makeText(mActivity,
						mActivity.getString(R.string.alarm_set_success) + name,
						Toast.LENGTH_SHORT).show();
				mAlarmRing.startAnimation(mSelectAnim);
				break;
			case 4:
				deleteFromDownLoad();
				// Unlike name, this substring starts at the '/', so the toast shows "/song.mp3".
				Toast.makeText(mActivity,mActivity.getString(R.string.delete_set_success)+ringPath.substring(ringPath.lastIndexOf("/"),ringPath.length()), Toast.LENGTH_SHORT).show();
				System.out.println("-----------需要删除的那个位置的-------------------"+Position);
				((MyDownLoadActivity)mActivity).updataList(Position);
				mDeleteRing.startAnimation(mSelectAnim);
				break;
			default:
				break;
			}
		}

		private void setRingtone(int type) {
			CommonMethods cm = new CommonMethods();
			// The Uri from insertDatabase becomes the system default for the three standard types;
			// for TC it is not used.
			Uri newUri = cm.insertDatabase(mActivity, type, ringPath);//将文件插入到数据库
			if (type == TC) {				
				cm.doPickRingtone(mActivity);
			} else {				
				RingtoneManager.setActualDefaultRingtoneUri(mActivity, type,newUri);
			}
		}

		private void deleteFromDownLoad() {
			// Builds DOWNLOAD_PATH plus "/" and the file name, so it removes the same-named file
			// in the download folder, not ringPath itself. If the file is missing, nothing
			// happens, and a failed delete is ignored.
			File f = new File(AppContants.NATION_PATH.DOWNLOAD_PATH
					+ ringPath.substring(ringPath.lastIndexOf("/"),ringPath.length()));
			if (f.exists()) {
				f.delete();
			}
		}
	}

	/**
	 * 选择动画结束后用来关闭窗口
	 */
	private final Handler dismissHandle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The no-argument Handler binds to the looper of the thread that built the popup, so
			// dismiss runs there.
			dismiss();
		}
	};

}
