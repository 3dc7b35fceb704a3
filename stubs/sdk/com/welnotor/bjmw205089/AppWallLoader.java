/*
 * Stand-in for the ad network SDK's AppWallLoader (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.app.Activity;

public class AppWallLoader {

    public static void load(Activity activity) {
    }
}
