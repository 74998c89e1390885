/*
 * Holds the fixed values of one tab: icon and background resource ids, title text, and the Intent
 * it opens. All four are set in the constructor and only read afterwards.
 */
package com.zaltetia.ultimateRemix.menu.activity;

import android.content.Intent;

/**
 * 一个选项卡: 图标, 背景, 标题和要打开的界面.
 */
public class TabItem
{
    private int icon;
    private int bg;
    private String title;
    private Intent intent;

    public TabItem(int icon, int bg, String title, Intent intent)
    {
        this.icon = icon;
        this.bg = bg;
        this.title = title;
        this.intent = intent;
    }

    public int getIcon()
    {
        return icon;
    }

    public int getBg()
    {
        return bg;
    }

    public String getTitle()
    {
        return title;
    }

    public Intent getIntent()
    {
        return intent;
    }
}
