/*
 * Stand-in for the ad network SDK's AdView (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner view that the layouts hold. loadAd tells the listener that there is no ad.
 */
public class AdView extends FrameLayout {
    private AdListener mAdListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerType(String bannerType) {
    }

    public void setBannerAnimation(String bannerAnimation) {
    }

    public void showMRinInApp(boolean showMR) {
    }

    public void setNewAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd() {
        if (mAdListener != null) {
            mAdListener.noAdListener();
        }
    }
}
