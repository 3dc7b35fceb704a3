/*
 * Stand-in for the ad network SDK's AdLogger (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "AdLogger";

    public static void log() {
    }

    public static void logMessage(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void logException(String message, Throwable t) {
        Log.w(TAG, message, t);
    }

    public static void logCaught(String message, Throwable t) {
        Log.w(TAG, message, t);
    }
}
