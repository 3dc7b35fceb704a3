/*
 * Stand-in for the Flurry SDK's FlurryAgent (stubs/): only the member this app calls. It sends
 * nothing anywhere.
 */
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {

    public static void init(Context context, String apiKey) {
    }
}
