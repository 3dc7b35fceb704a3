/*
 * Stand-in for the ad network SDK's OverlayView (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.app.Activity;

public class OverlayView {

    public OverlayView(Activity activity) {
    }

    public void dismiss() {
    }
}
