/*
 * Stand-in for the PollFish survey SDK's PollFish (stubs/): only the member this app calls. It
 * shows no survey and never touches the network.
 */
package com.pollfish.main;

import android.app.Activity;
import android.util.Log;

import com.pollfish.constants.Position;

public class PollFish {
    private static final String TAG = "PollFish";

    public static void init(Activity activity, String apiKey, Position position, int padding) {
        Log.d(TAG, "init: no survey available");
    }
}
