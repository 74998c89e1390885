/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt here): an empty view of
 * the banner's size that fetches and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(adSize.getWidth(), widthMeasureSpec),
                resolveSize(adSize.getHeight(), heightMeasureSpec));
    }

    public void loadAd(AdRequest request) {
    }
}
