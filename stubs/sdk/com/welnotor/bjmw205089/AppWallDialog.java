/*
 * Stand-in for the ad network SDK's AppWallDialog (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.app.Activity;
import android.app.ProgressDialog;

public class AppWallDialog {
    private final ProgressDialog mProgressDialog;

    public AppWallDialog(Activity activity, ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    public void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
