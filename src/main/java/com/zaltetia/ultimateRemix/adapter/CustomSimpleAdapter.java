/*
 * Binds a list of ContentValues rows to a row layout. For each view id in mTo, it shows the value
 * stored under the key at the same index in mFrom. A ViewBinder, if set, is asked first and also
 * gets the row position. When there is no binder or it returns false, TextViews get the value's
 * text and other views are left as they were.
 */
package com.zaltetia.ultimateRemix.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 与SimpleAdapter一样绑定ContentValues的列表, ViewBinder另外得到行的位置.
 */
public class CustomSimpleAdapter extends BaseAdapter {

	public interface ViewBinder {
		boolean setViewValue(int position, View view, Object data, String textRepresentation);
	}

	/**
	 * Kept by reference, so changes the caller makes to this list show after notifyDataSetChanged.
	 */
	private final List<ContentValues> mData;
	private final int mResource;
	private final String[] mFrom;
	private final int[] mTo;
	private final LayoutInflater mInflater;
	private ViewBinder mViewBinder;

	public CustomSimpleAdapter(Context context, List<ContentValues> data, int resource, String[] from, int[] to) {
		mData = data;
		mResource = resource;
		mFrom = from;
		mTo = to;
		mInflater = LayoutInflater.from(context);
	}

	public void setViewBinder(ViewBinder viewBinder) {
		mViewBinder = viewBinder;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old content until the loop below rewrites each mapped view.
		View v = convertView == null ? mInflater.inflate(mResource, parent, false) : convertView;
		ContentValues row = mData.get(position);
		// Reads mFrom at the same index as mTo, so mFrom needs at least as many entries.
		for (int i = 0; i < mTo.length; i++) {
			View view = v.findViewById(mTo[i]);
			if (view == null) {
				continue;
			}
			Object data = row.get(mFrom[i]);
			// A missing key or a null value is shown as empty text.
			String text = data == null ? "" : data.toString();
			boolean bound = mViewBinder != null && mViewBinder.setViewValue(position, view, data, text);
			if (!bound && view instanceof TextView) {
				((TextView) view).setText(text);
			}
		}
		return v;
	}
}
