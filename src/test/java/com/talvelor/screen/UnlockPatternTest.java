/*
 * Robolectric tests of the unlock pattern. A pattern is set in SetUnlockPatternActivity by drawing
 * it twice; one that is too short or does not match is refused, and the clear menu item starts
 * over. While NatureLockScreenService runs, a screen-off broadcast starts LockScreenActivity,
 * which only the saved pattern finishes. A boot broadcast starts the service only when the lock is
 * on and a background file exists. Saved patterns are checked through the LockPatternUtils held by
 * LockApplication.
 */
package com.talvelor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.dranezo.nature.lock.screens.R;
import com.talvelor.screen.activity.LockScreenActivity;
import com.talvelor.screen.activity.MainActivity;
import com.talvelor.screen.activity.SetUnlockPatternActivity;
import com.talvelor.screen.app.LockApplication;
import com.talvelor.screen.service.NatureLockScreenService;
import com.talvelor.screen.util.LockPatternUtils;
import com.talvelor.screen.util.SharePreferencesUtil;
import com.talvelor.screen.view.LockPatternView;
import com.talvelor.screen.view.LockPatternView.Cell;
import com.talvelor.screen.view.LockPatternView.DisplayMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnlockPatternTest {
    /**
     * Cells are given as row then column, so this list is drawn cells 1, 4, 7 and 8: down the left
     * side, then one step right.
     */
    private static final List<Cell> L_SHAPE = Arrays.asList(Cell.of(0, 0), Cell.of(1, 0), Cell.of(2, 0), Cell.of(2, 1));

    /**
     * This is the same LockPatternUtils instance the activities use, so it sees the patterns they
     * save.
     */
    private final LockPatternUtils patterns = LockApplication.getInstance().getLockPatternUtils();
    private MainActivity main;

    @Before
    public void setUp() {
        // The background file used by the boot test lives on external storage, which is reported
        // as mounted here. The static mIsShown is cleared because the tests change it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LockScreenActivity.mIsShown = false;
        main = TestSupport.startMain();
    }

    private SetUnlockPatternActivity openSetPattern() {
        main.findViewById(R.id.btn_unlock_pattern).performClick();
        // Robolectric records the intent from the button instead of starting the activity, so the
        // test builds the activity from that intent itself.
        Intent intent = shadowOf(main).getNextStartedActivity();
        SetUnlockPatternActivity activity = Robolectric.buildActivity(SetUnlockPatternActivity.class, intent).setup().get();
        // Runs work that was posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void patternDrawnTwiceTheSameIsSaved() {
        SetUnlockPatternActivity activity = openSetPattern();
        LockPatternView view = activity.findViewById(R.id.lpv_set);
        TestSupport.draw(view, 1, 4, 7, 8);
        assertEquals(activity.getString(R.string.txt_confirm_unlock_pattern), ((TextView) activity.findViewById(R.id.txt_instructions)).getText().toString());
        TestSupport.draw(view, 1, 4, 7, 8);

        assertTrue(activity.isFinishing());
        // Across these tests, checkPattern gives 1 for the saved pattern, -1 when none has been
        // saved (after the mismatch below) and 0 for a different pattern once one is saved.
        assertEquals(1, patterns.checkPattern(L_SHAPE));
        assertTrue(SharePreferencesUtil.getUnlockPatternState());
        // The saved toast is posted to the main looper, so it only appears after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.unlock_pattern_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shortMismatchedAndClearedPatternsAreNotSaved() throws Exception {
        SetUnlockPatternActivity activity = openSetPattern();
        LockPatternView view = activity.findViewById(R.id.lpv_set);
        TextView instructions = activity.findViewById(R.id.txt_instructions);

        // Three cells are refused as too short and the activity goes back to the first step, while
        // the four cells drawn next are accepted.
        TestSupport.draw(view, 1, 2, 3);
        assertEquals(activity.getString(R.string.unlock_pattern_is_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.txt_draw_unlock_pattern), instructions.getText().toString());

        TestSupport.draw(view, 1, 4, 7, 8);
        // Only the last cell differs from the first drawing, so the view shows Wrong and nothing
        // is saved.
        TestSupport.draw(view, 1, 4, 7, 9);
        assertEquals(DisplayMode.Wrong, TestSupport.displayMode(view));
        assertEquals(-1, patterns.checkPattern(L_SHAPE));

        shadowOf(activity).clickMenuItem(R.id.menu_item_clear);
        assertEquals(activity.getString(R.string.txt_draw_unlock_pattern), instructions.getText().toString());
        // A line that jumps over a cell chooses it too, and a cell passed again is not chosen twice.
        TestSupport.draw(view, 1, 3, 2, 5, 9, 7);
        TestSupport.draw(view, 1, 3, 2, 5, 9, 7);
        assertTrue(activity.isFinishing());
        // The drawing 1, 3, 2, 5, 9, 7 becomes: 1; then 2 (jumped over) and 3; 2 again is skipped;
        // 5; 9; then 8 (jumped over) and 7.
        List<Cell> drawn = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 1), Cell.of(2, 2), Cell.of(2, 1), Cell.of(2, 0));
        // Each cell becomes the digit row * 3 + column + 1, for example (1, 1) becomes 5.
        assertEquals("1235987", LockPatternUtils.patternToString(drawn));
        assertEquals(1, patterns.checkPattern(drawn));
        assertEquals(0, patterns.checkPattern(L_SHAPE));
    }

    @Test
    public void screenOffWhileTheServiceRunsShowsTheLockScreenThatOnlyTheSavedPatternCloses() throws Exception {
        // The pattern is saved directly, without SetUnlockPatternActivity.
        patterns.saveLockPattern(L_SHAPE);
        // The service is created and then started with flags 0 and start id 1.
        ServiceController<NatureLockScreenService> service = Robolectric.buildService(NatureLockScreenService.class).create().startCommand(0, 1);
        // The broadcast is delivered only when the looper idles on the next line.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), started.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LockPatternView view = lock.findViewById(R.id.lpv_lock);
        // Cells 1, 2, 3, 6 are not the saved pattern, so the view shows Wrong and the activity
        // stays open.
        TestSupport.draw(view, 1, 2, 3, 6);
        assertEquals(DisplayMode.Wrong, TestSupport.displayMode(view));
        lock.onBackPressed();
        assertFalse(lock.isFinishing());

        lock.findViewById(R.id.emergency).performClick();
        // The emergency button opens the phone app's EmergencyDialer component.
        assertEquals("com.android.phone/.EmergencyDialer", shadowOf(lock).getNextStartedActivity().getComponent().flattenToShortString());

        // The saved pattern finishes the lock screen.
        TestSupport.draw(view, 1, 4, 7, 8);
        assertTrue(lock.isFinishing());

        service.destroy();
        LockScreenActivity.mIsShown = false;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // With the service destroyed, screen-on no longer leads to any activity start.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bootStartsTheServiceOnlyWhenTheLockIsOnAndTheBackgroundExists() throws Exception {
        // The lock is turned on, but no background file exists yet, so booting starts no service.
        SharePreferencesUtil.setScreenLockState(true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A 4 by 4 solid PNG at the background path is enough for the next boot to start the
        // service.
        File background = TestSupport.background();
        background.getParentFile().mkdirs();
        TestSupport.writePhoto(background, 4, 4, 0xFF336699);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NatureLockScreenService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }
}
