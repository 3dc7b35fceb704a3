/*
 * Persists a few settings in one SharedPreferences file: the pattern and lock-screen on/off flags,
 * and the screen width and height as strings. The constructor stores the preferences and a single
 * editor in static fields, and every static getter and setter goes through them. An instance must
 * therefore be created before any other call. A later construction switches all callers to the
 * newly named file.
 */
package com.talvelor.screen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferencesUtil {

    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    private static final String UNLOCK_PATTERN_STATE = "unlock_pattern_state";
    private static final String SCREEN_LOCK_STATE = "screen_lock_state";
    private static final String SCREEN_WIDTH = "screen_width";
    private static final String SCREEN_HEIGHT = "screen_height";

    @SuppressLint("CommitPrefEdits")
    public SharePreferencesUtil(Context context, String prefsName) {
        // One editor is kept and reused, and each setter commits synchronously.
        mSharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
    }

    public static void setUnlockPatternState(boolean isSet) {
        mEditor.putBoolean(UNLOCK_PATTERN_STATE, isSet);
        mEditor.commit();
    }

    /**
     * Both flags read false until they are first stored.
     */
    public static boolean getUnlockPatternState() {
        return (mSharedPreferences.getBoolean(UNLOCK_PATTERN_STATE, false));
    }

    public static void setScreenLockState(boolean isSet) {
        mEditor.putBoolean(SCREEN_LOCK_STATE, isSet);
        mEditor.commit();
    }

    public static boolean getScreenLockState() {
        return (mSharedPreferences.getBoolean(SCREEN_LOCK_STATE, false));
    }

    public static void setScreenWidth(Context context, String screenWidth) {
        mEditor.putString(SCREEN_WIDTH, screenWidth);
        mEditor.commit();
    }

    /**
     * Width and height are stored as strings and read "0" when never set. The Context parameters
     * of these four methods are not used.
     */
    public static String getScreenWidth(Context context) {
        return mSharedPreferences.getString(SCREEN_WIDTH, "0");
    }

    public static void setScreenHeight(Context context, String screenHeight) {
        mEditor.putString(SCREEN_HEIGHT, screenHeight);
        mEditor.commit();
    }

    public static String getScreenHeight(Context context) {
        return mSharedPreferences.getString(SCREEN_HEIGHT, "0");
    }
}
