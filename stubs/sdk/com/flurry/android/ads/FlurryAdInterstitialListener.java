/*
 * Stand-in for the Flurry SDK's FlurryAdInterstitialListener (stubs/): the callbacks this app
 * implements.
 */
package com.flurry.android.ads;

public interface FlurryAdInterstitialListener {

    void onFetched(FlurryAdInterstitial adInterstitial);

    void onRendered(FlurryAdInterstitial adInterstitial);

    void onDisplay(FlurryAdInterstitial adInterstitial);

    void onClose(FlurryAdInterstitial adInterstitial);

    void onAppExit(FlurryAdInterstitial adInterstitial);

    void onClicked(FlurryAdInterstitial adInterstitial);

    void onVideoCompleted(FlurryAdInterstitial adInterstitial);

    /**
     * Of these callbacks, only this one is ever called in these stubs:
     * FlurryAdInterstitial.fetchAd reports FETCH with code 0 at once, whereas the Flurry SDK
     * fetches an ad and calls onFetched when one arrives.
     */
    void onError(FlurryAdInterstitial adInterstitial, FlurryAdErrorType adErrorType, int errorCode);
}
