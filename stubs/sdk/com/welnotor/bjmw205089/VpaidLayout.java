/*
 * Stand-in for the ad network SDK's VpaidLayout (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;

public class VpaidLayout extends FrameLayout {
    private final Handler mHandler;

    public VpaidLayout(Activity activity, XmlParser parser, Handler handler, Uri uri, String clickUrl,
            ProgressDialog progressDialog) {
        super(activity);
        mHandler = handler;
    }

    /** No video to play: closes the ad, as the activity's handler takes message -3. */
    public void start() {
        mHandler.sendEmptyMessage(-3);
    }
}
