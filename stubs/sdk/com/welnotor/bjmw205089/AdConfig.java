/*
 * Stand-in for the ad network SDK's AdConfig (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

public class AdConfig {

    public enum AdType {
        interstitial, appwall, video, overlay, smartwall
    }

    private static AdListener sAdListener;

    public static void setAppId(int appId) {
    }

    public static void setApiKey(String apiKey) {
    }

    public static void setAdListener(AdListener adListener) {
        sAdListener = adListener;
    }

    public static AdListener getAdListener() {
        return sAdListener;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
    }

    public static void setPlacementId(int placementId) {
    }
}
