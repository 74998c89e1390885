/*
 * Fills the base tab host with four tabs showing NationRingtoneActivity, OnlineRingtoneActivity,
 * MyDownLoadActivity and RingdroidSelectActivity. Each tab has an icon, the shared background
 * selector, a title string and an intent for its activity. The base class calls prepare before it
 * asks for the tab count and contents, so mItems is already filled when those callbacks run.
 */
package com.zaltetia.ultimateRemix.menu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltetia.ultimateRemix.R;
import com.zaltetia.ultimateRemix.activity.MyDownLoadActivity;
import com.zaltetia.ultimateRemix.activity.NationRingtoneActivity;
import com.zaltetia.ultimateRemix.activity.OnlineRingtoneActivity;
import com.zaltetia.ultimateRemix.activity.RingdroidSelectActivity;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends TabHostActivity
{
    /**
     * List order sets tab order: position 0 is the first tab added.
     */
    private List<TabItem> mItems;

    private TabItem tabItem;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The base onCreate has built the tabs by now; the caller's "recordWindow" extra picks the
        // opening tab, and 0 selects the first tab when the extra is absent.
        setCurrentTab(getIntent().getIntExtra("recordWindow", 0));
    }

    @Override
    protected void prepare()
    {
        mItems = new ArrayList<TabItem>();

        tabItem = new TabItem(R.drawable.ic_action_bell, R.drawable.tab_bg_selector,
            getString(R.string.menu_one), new Intent(MenuActivity.this, NationRingtoneActivity.class));
        mItems.add(tabItem);

        tabItem = new TabItem(R.drawable.ic_action_category,
            R.drawable.tab_bg_selector, getString(R.string.menu_two), new Intent(
                MenuActivity.this, OnlineRingtoneActivity.class));
        mItems.add(tabItem);

        tabItem = new TabItem(R.drawable.ic_action_download,
            R.drawable.tab_bg_selector, getString(R.string.menu_three), new Intent(
                MenuActivity.this, MyDownLoadActivity.class));
        mItems.add(tabItem);

        tabItem = new TabItem(R.drawable.ic_action_recommend, R.drawable.tab_bg_selector,
            getString(R.string.menu_four), new Intent(MenuActivity.this,
                RingdroidSelectActivity.class));
        mItems.add(tabItem);

        // Called last; the base version does nothing.
        super.prepare();
    }

    @Override
    protected int getTabItemCount()
    {
        return mItems.size();
    }

    @Override
    protected void setTabItemImageView(ImageView imageView, int position)
    {
        // 设置每个选项卡的图标
        imageView.setImageResource(mItems.get(position).getIcon());
    }

    @Override
    protected String getTabItemId(int position)
    {
        // Ids are the position as text, "0" to "3", so each one differs from the rest.
        return position + "";
    }

    @Override
    protected Intent getTabItemIntent(int position)
    {
        return mItems.get(position).getIntent();
    }

    @Override
    protected void setTabItemTextView(TextView tvTabItem, int position)
    {
        // 设置每个选项卡的文字描述
        tvTabItem.setText(mItems.get(position).getTitle());
    }

    @Override
    protected void setTabItem(LinearLayout linearLayout, int position)
    {
        linearLayout.setBackgroundResource(mItems.get(position).getBg());
    }
}
