/*
 * Stand-in for the ad network SDK's Main (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.app.Activity;

/**
 * Interstitial, smartwall and 360 banner entry point. No ad is ever cached, so showCachedAd
 * throws.
 */
public class Main {
    public static Main main;

    private boolean mSmartwallAd;

    public Main(Activity activity) {
        main = this;
    }

    public void startInterstitialAd(AdConfig.AdType adType) {
        if (adType == AdConfig.AdType.smartwall) {
            mSmartwallAd = true;
        }
    }

    public void showCachedAd(AdConfig.AdType adType) {
        throw new IllegalStateException("No cached " + adType + " ad");
    }

    public void start360BannerAd(Activity activity) {
    }

    public boolean isSmartwallAd() {
        return mSmartwallAd;
    }

    public void setSmartWallAd(boolean smartwallAd) {
        mSmartwallAd = smartwallAd;
    }

    public void deleteJson(AdConfig.AdType adType) {
    }
}
