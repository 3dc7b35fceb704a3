/*
 * Stand-in for the ad network SDK's AdUtils (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

public class AdUtils {
    private static String sAdContent;

    public static String getAdContent() {
        return sAdContent;
    }

    public static void setAdContent(String adContent) {
        sAdContent = adContent;
    }
}
