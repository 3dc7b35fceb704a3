/*
 * Starts NatureLockScreenService after the device boots. It does so only when the stored
 * lock-screen flag is on and a background.png file exists, looked up under Android/data/<package>
 * on external storage when that is mounted, or in the internal cache directory otherwise.
 */
package com.talvelor.screen.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.talvelor.screen.service.NatureLockScreenService;
import com.talvelor.screen.util.SharePreferencesUtil;

import java.io.File;

/**
 * Starts the lock screen service on BOOT_COMPLETED action.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The getter reads the static preferences field, so SharePreferencesUtil's constructor
        // must already have run in this process.
        boolean screenLockState = SharePreferencesUtil.getScreenLockState();
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) && isBackgroundFound(context) && screenLockState) {
            try {
                Intent service = new Intent(context, NatureLockScreenService.class);
                context.startService(service);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isBackgroundFound(Context context) {
        final File cacheDir;
        // The path checked here must match where the background image is saved. With storage
        // mounted it is Android/data/<package>/background.png under external storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Android"
                    + File.separator + "data", context.getPackageName());
        } else {
            cacheDir = context.getCacheDir();
        }

        File mFile = new File(cacheDir + File.separator + "background.png");

        return mFile.exists();
    }
}
