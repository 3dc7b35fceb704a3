/*
 * Stand-in for the ad network SDK's MraidView (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;

public class MraidView extends WebView {

    public MraidView(Activity activity, String adContent, Handler handler) {
        super(activity);
    }
}
