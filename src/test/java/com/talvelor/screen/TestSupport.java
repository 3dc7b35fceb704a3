/*
 * Helpers for the Robolectric tests. startMain runs MainActivity through its whole start. touch
 * and tap build single-pointer MotionEvents and hand them straight to a view, with no window in
 * between, and draw uses them to trace a lock pattern through the centres of a 3 by 3 grid.
 * displayMode reads LockPatternView's private mDisplayMode by reflection. background and
 * writePhoto give the lock screen background file a path and content. waitUntil polls the main
 * looper, advancing its clock, until a condition holds.
 */
package com.talvelor.screen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talvelor.screen.activity.MainActivity;
import com.talvelor.screen.view.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers the tests share: the start, real touches, waiting for the app's threads. */
final class TestSupport {

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, animations included, until the condition holds or 10 s pass. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is real time, while idleFor advances Robolectric's own clock by 100 ms on
        // each pass and runs whatever falls due. Real threads get time during the sleep.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so a condition that holds on the last
            // pass still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the meta state is 0. The event goes back to
        // the pool after dispatch, so the view must not keep a reference to it.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Draws the pattern through the centres of the cells, numbered 1 (top left) to 9. */
    static void draw(LockPatternView view, int... cells) {
        // Each cell is a third of the shorter side, and the grid is centred. For a 300 by 400
        // view, a cell is 100 and the vertical margin is 50, so cell 8 (index 7: column 7 % 3 = 1,
        // row 7 / 3 = 2) is at x 150, y 300.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        for (int i = 0; i < cells.length; i++) {
            float x = (view.getWidth() - 3 * size) / 2 + ((cells[i] - 1) % 3 + 0.5f) * size;
            float y = (view.getHeight() - 3 * size) / 2 + ((cells[i] - 1) / 3 + 0.5f) * size;
            // The first cell gets DOWN and the rest get MOVE, with an UP at the last point, so a
            // single cell gives DOWN then UP at the same spot.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
            if (i == cells.length - 1) {
                touch(view, MotionEvent.ACTION_UP, x, y);
            }
        }
    }

    static LockPatternView.DisplayMode displayMode(LockPatternView view) throws ReflectiveOperationException {
        // This lookup is tied to the field name, so renaming mDisplayMode in LockPatternView
        // breaks it.
        Field field = LockPatternView.class.getDeclaredField("mDisplayMode");
        field.setAccessible(true);
        return (LockPatternView.DisplayMode) field.get(view);
    }

    /** Where the lock screen background is saved on mounted external storage. */
    static File background() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + RuntimeEnvironment.getApplication().getPackageName() + "/background.png");
    }

    /** A solid-colour PNG photo. */
    static void writePhoto(File file, int width, int height, int color) throws IOException {
        // The whole bitmap is filled with the one colour. PNG is lossless, so the quality argument
        // of 100 has no effect, and try-with-resources closes the stream even when compress fails.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
