/*
 * Adds nothing to Activity except the adView field, which subclasses fill and use.
 */
package com.zaltetia.ultimateRemix.activity;

import android.app.Activity;

import com.google.ads.AdView;

/**
 * 带广告条的activity，子类创建adView并放进linLayoutAds.
 */
public class AdsActivity extends Activity {
	protected AdView adView;
}
