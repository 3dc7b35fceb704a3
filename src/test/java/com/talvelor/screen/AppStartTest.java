/*
 * Resolves the launch intent that the package manager reports for this package, builds that
 * activity through startup under Robolectric and checks that it is MainActivity. It then draws the
 * window into a bitmap, writes it as a PNG, and clicks each of the three buttons in turn to check
 * which activity each one starts.
 */
package com.talvelor.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dranezo.nature.lock.screens.R;
import com.talvelor.screen.activity.LockScreenGridViewActivity;
import com.talvelor.screen.activity.MainActivity;
import com.talvelor.screen.activity.SetUnlockPatternActivity;
import com.talvelor.screen.activity.WallpaperGridViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The start: the launcher intent opens MainActivity, as a phone's launcher does, and a picture of
 * its screen is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherIntentOpensMainActivityAndItsButtonsOpenTheScreens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name from the launch intent, so the test follows the manifest's
        // launcher entry. asSubclass throws if that class is not an Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the decor view
        // has a size before it is drawn.
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        assertEquals(MainActivity.class, activity.getClass());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // A relative path, so the target folder must already exist under the working directory or
        // the stream fails to open.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The two arrays pair by index. getNextStartedActivity removes the intent it returns, so
        // each click is checked against its own intent.
        int[] buttons = {R.id.btn_lock_screen_image, R.id.btn_unlock_pattern, R.id.btn_wallpapers};
        Class<?>[] screens = {LockScreenGridViewActivity.class, SetUnlockPatternActivity.class, WallpaperGridViewActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
