/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt here): an empty view of
 * the banner's size that fetches and shows nothing.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        setMinimumWidth(adSize.getWidth());
        setMinimumHeight(adSize.getHeight());
    }

    public void loadAd(AdRequest request) {
    }
}
