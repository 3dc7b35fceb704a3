/*
 * Stand-in for the MobileCore ad SDK (stubs/): only the members this app calls. It holds no ad,
 * so no interstitial is ever ready, and it never touches the network.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {
    private static final String TAG = "MobileCore";

    public enum LOG_TYPE {
        PRODUCTION
    }

    public enum AD_UNITS {
        INTERSTITIAL
    }

    public static void init(Activity activity, String hashCode, LOG_TYPE logType, AD_UNITS... adUnits) {
        Log.d(TAG, "init");
    }

    public static void refreshOffers() {
        Log.d(TAG, "refreshOffers: no offers");
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void showInterstitial(Activity activity, Object callback) {
        Log.d(TAG, "showInterstitial: no interstitial");
    }
}
