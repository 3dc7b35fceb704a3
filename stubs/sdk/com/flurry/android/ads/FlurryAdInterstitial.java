/*
 * Stand-in for the Flurry SDK's FlurryAdInterstitial (stubs/): only the members this app calls.
 * It holds no ad: a fetch reports a FETCH error to the listener and nothing is ever ready.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.util.Log;

public class FlurryAdInterstitial {
    private static final String TAG = "FlurryAdInterstitial";

    private final String mAdSpaceName;
    private FlurryAdInterstitialListener mListener;

    public FlurryAdInterstitial(Context context, String adSpaceName) {
        mAdSpaceName = adSpaceName;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        mListener = listener;
    }

    public void fetchAd() {
        Log.d(TAG, "fetchAd " + mAdSpaceName + ": no ad");
        if (mListener != null) {
            mListener.onError(this, FlurryAdErrorType.FETCH, 0);
        }
    }

    public boolean isReady() {
        return false;
    }

    public void displayAd() {
    }
}
