/*
 * A tab host screen that leaves the tab contents to subclasses. onCreate loads the layout, calls
 * the prepare hook, then builds one tab per index from the abstract callbacks. Each tab gets an
 * inflated indicator view and an intent for its content activity. Subclasses must have their data
 * ready in prepare, because the count and callbacks are read right after it.
 */
package com.zaltetia.ultimateRemix.menu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zaltetia.ultimateRemix.R;

/**
 * TabHost界面.
 */
public abstract class TabHostActivity extends TabActivity
{
    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private LayoutInflater mLayoutInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this line has to come
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_tab_host);

        mTabHost = getTabHost();
        mTabWidget = getTabWidget();
        mLayoutInflater = getLayoutInflater();
        // prepare runs before initTabSpec so getTabItemCount and the callbacks see the subclass's
        // data.
        prepare();
        initTabSpec();
    }

    /**
     * 初始化子类需要的资源.
     */
    protected void prepare()
    {

    }

    private void initTabSpec()
    {
        // 初始化选项卡
        int count = getTabItemCount();
        for (int i = 0; i < count; i++)
        {
            // 动态加载选项卡布局
            View tabItem = mLayoutInflater.inflate(R.layout.menu_tab_item, null);
            TextView tvTabItem = (TextView)tabItem.findViewById(R.id.tab_item_tv);
            ImageView imgTabItem = (ImageView)tabItem.findViewById(R.id.tab_item_img);
            LinearLayout linearLayout = (LinearLayout)tabItem.findViewById(R.id.tabItemLin);

            // 设置每个选项卡的文字描述
            setTabItemTextView(tvTabItem, i);
            // 设置每个选项卡的图标
            setTabItemImageView(imgTabItem, i);

            setTabItem(linearLayout, i);

            String tabItemId = getTabItemId(i);
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabItemId);
            tabSpec.setIndicator(tabItem);
            tabSpec.setContent(getTabItemIntent(i));

            // Tabs are added in index order, so position i is tab index i for setCurrentTab.
            mTabHost.addTab(tabSpec);
        }
    }

    /**
     * 设置当前选中的选项卡.
     */
    protected void setCurrentTab(int index)
    {
        // Valid only after onCreate has set mTabHost.
        mTabHost.setCurrentTab(index);
    }

    /**
     * 让指定选项卡获得焦点.
     */
    protected void focusCurrentTab(int index)
    {
        mTabWidget.focusCurrentTab(index);
    }

    /**
     * 选项卡数量.
     */
    protected abstract int getTabItemCount();

    /**
     * 设置选项卡图标.
     */
    protected abstract void setTabItemImageView(ImageView imageView, int position);

    /**
     * id
     */
    protected abstract String getTabItemId(int position);

    /**
     * intent
     */
    protected abstract Intent getTabItemIntent(int position);

    /**
     * 设置选项卡文字.
     */
    protected abstract void setTabItemTextView(TextView tvTabItem, int position);

    /**
     * 设置背景图片.
     */
    protected abstract void setTabItem(LinearLayout linearLayout, int position);
}
