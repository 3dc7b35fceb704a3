/*
 * Launches LockScreenActivity in a fresh task whenever the screen turns on or off. It skips the
 * launch when the activity's static mIsShown flag says the lock screen is already showing, and it
 * ignores every other action.
 */
package com.talvelor.screen.receiver;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvelor.screen.activity.LockScreenActivity;

/**
 * Redirects to the LockScreenActivity on SCREEN_ON and SCREEN_OFF action.
 */
public class LockScreenReceiver extends BroadcastReceiver {

    /**
     * NEW_TASK is required to start an activity from a receiver's context. CLEAR_TASK removes
     * whatever was left in that task, so the lock screen starts alone.
     */
    private int mIntentFlags = Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) && LockScreenActivity.mIsShown == false) {
            try {
                Intent mLockScreenIntent = new Intent(context, LockScreenActivity.class);
                mLockScreenIntent.addFlags(mIntentFlags);
                context.startActivity(mLockScreenIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && LockScreenActivity.mIsShown == false) {
            try {
                Intent mLockScreenIntent = new Intent(context, LockScreenActivity.class);
                mLockScreenIntent.addFlags(mIntentFlags);
                context.startActivity(mLockScreenIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
