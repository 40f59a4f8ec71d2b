/*
 * Stand-in for the Google Mobile Ads SDK's banner view (see AdRequest): an empty view whose loads
 * always fail. The failure is posted to the main thread, so a listener set just after loadAd
 * hears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.fail(() -> adListener);
    }
}
