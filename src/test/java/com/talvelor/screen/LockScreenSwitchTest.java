/*
 * Robolectric tests of MainActivity's lock switch and of AdActivity. A tap on the switch turns the
 * lock on only once an unlock pattern is marked as set; it then stores the lock state and starts
 * NatureLockScreenService, and a second tap stores the off state and stops the service. Message 0
 * on the static MainActivity.mUiHandler has the same effect as turning the switch on. Each test
 * starts its own MainActivity through TestSupport.startMain.
 */
package com.talvelor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Switch;

import com.dranezo.nature.lock.screens.R;
import com.talvelor.screen.activity.MainActivity;
import com.talvelor.screen.service.NatureLockScreenService;
import com.talvelor.screen.util.SharePreferencesUtil;
import com.welnotor.bjmw205089.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSwitchTest {
    /**
     * The shadow of this application keeps started and stopped service intents in queues, and each
     * getNext call removes the oldest, so every assertion below consumes one intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void switchTurnsTheLockOnAndOffOnceAPatternIsSet() {
        MainActivity main = TestSupport.startMain();
        Switch lockSwitch = main.findViewById(R.id.switch_lock_screen);
        // The flag is set after the activity starts but before the click, so it is the value at
        // click time that matters.
        SharePreferencesUtil.setUnlockPatternState(true);

        // The first click moves the switch from off to on.
        lockSwitch.performClick();
        assertTrue(SharePreferencesUtil.getScreenLockState());
        assertEquals(NatureLockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        lockSwitch.performClick();
        assertFalse(SharePreferencesUtil.getScreenLockState());
        // Stopped services are kept in their own queue, so this stop is not confused with the
        // start read above.
        assertEquals(NatureLockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void switchRefusesWhileNoPatternIsSet() {
        MainActivity main = TestSupport.startMain();
        Switch lockSwitch = main.findViewById(R.id.switch_lock_screen);

        lockSwitch.performClick();
        // performClick has toggled the switch, so the switch must have been turned back off when
        // no pattern was set.
        assertFalse(lockSwitch.isChecked());
        assertFalse(SharePreferencesUtil.getScreenLockState());
        // An empty queue gives null, so no start of any service was recorded.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(main.getString(R.string.set_unlock_pattern_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backgroundSavedMessageTurnsTheLockOn() {
        MainActivity main = TestSupport.startMain();
        SharePreferencesUtil.setUnlockPatternState(true);

        // The message is queued on the main looper and runs only when the looper is idled on the
        // next line.
        MainActivity.mUiHandler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();
        assertTrue(((Switch) main.findViewById(R.id.switch_lock_screen)).isChecked());
        assertTrue(SharePreferencesUtil.getScreenLockState());
        // Only that some service was started is checked here, not which one.
        assertTrue(shadowOf(app).getNextStartedService() != null);
    }

    @Test
    public void adActivityFinishesOnAnIntentItDoesNotKnow() {
        // Neither the action nor the "target" extra is one that AdActivity handles; setup runs
        // create, start and resume, and finish must have been called during those steps.
        Intent unknown = new Intent(app, AdActivity.class).setAction("unknown").putExtra("target", "unknown");
        assertTrue(Robolectric.buildActivity(AdActivity.class, unknown).setup().get().isFinishing());
    }
}
