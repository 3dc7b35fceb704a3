/*
 * Stand-in for the ad network SDK's AdConfig (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

public class AdConfig {

    public enum AdType {
        interstitial, appwall, video, overlay, smartwall
    }

    private static int sAppId;
    private static String sApiKey;
    private static AdListener sAdListener;
    private static boolean sCachingEnabled;
    private static int sPlacementId;

    public static void setAppId(int appId) {
        sAppId = appId;
    }

    public static void setApiKey(String apiKey) {
        sApiKey = apiKey;
    }

    public static void setAdListener(AdListener adListener) {
        sAdListener = adListener;
    }

    public static AdListener getAdListener() {
        return sAdListener;
    }

    public static void setCachingEnabled(boolean cachingEnabled) {
        sCachingEnabled = cachingEnabled;
    }

    public static void setPlacementId(int placementId) {
        sPlacementId = placementId;
    }
}
