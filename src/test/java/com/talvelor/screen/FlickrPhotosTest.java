/*
 * Runs the photo screens end to end against FlickrStandIn. Each test starts it over a temporary
 * folder holding three PNG files written in setUp, and tearDown closes it. The tests reach screens
 * through MainActivity's buttons, wait for asynchronous loads with TestSupport.waitUntil and tap
 * grid items at their centres. They cover choosing a lock screen background, a failed download,
 * rebuilding the grid after recreation, the offline alert, opening a wallpaper and the
 * interstitial count, and setting a photo as wallpaper or through a chooser.
 */
package com.talvelor.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.net.ConnectivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.dranezo.nature.lock.screens.R;
import com.talvelor.screen.activity.LockScreenGridViewActivity;
import com.talvelor.screen.activity.MainActivity;
import com.talvelor.screen.activity.SetImageActivity;
import com.talvelor.screen.activity.WallpaperGridViewActivity;
import com.talvelor.screen.flickr.FlickrStandIn;
import com.talvelor.screen.util.SharePreferencesUtil;
import com.talvelor.screen.view.StaggeredGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Jobs 3, 7 and 8: the photoset from the Flickr stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlickrPhotosTest {
    /**
     * One solid colour per photo, so any decoded pixel shows which file it came from.
     */
    private static final int[] COLORS = {0xFFCC3333, 0xFF33AA55, 0xFF3355CC};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FlickrStandIn flickr;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // External storage is reported as mounted before any screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Three shapes: wide 60x40, tall 40x90, and 1280x960, which is large enough to be
        // downsampled. The number 1003 reappears in the photo URL checked in the wallpaper test.
        TestSupport.writePhoto(new File(folder.getRoot(), "1001.png"), 60, 40, COLORS[0]);
        TestSupport.writePhoto(new File(folder.getRoot(), "1002.png"), 40, 90, COLORS[1]);
        TestSupport.writePhoto(new File(folder.getRoot(), "1003.png"), 1280, 960, COLORS[2]);
        flickr = FlickrStandIn.start(folder.getRoot());
        main = TestSupport.startMain();
    }

    @After
    public void tearDown() {
        flickr.close();
    }

    /**
     * Robolectric records the intent a click fires without launching it, so this builds and starts
     * the activity from that intent.
     */
    private <T extends Activity> T open(int button, Class<T> screen) {
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static StaggeredGridView loadedGrid(Activity activity, int id) throws Exception {
        StaggeredGridView grid = activity.findViewById(id);
        // Waiting for three children covers the asynchronous fetch of the list. It assumes all
        // three items start within the grid's height, since later items are created only when
        // scrolled to.
        TestSupport.waitUntil(() -> grid.getChildCount() == 3);
        return grid;
    }

    private static void tapItem(StaggeredGridView grid, int position) throws Exception {
        View item = grid.getChildAt(position);
        // Taps at the centre of the child's current bounds.
        TestSupport.tap(grid, (item.getLeft() + item.getRight()) / 2f, (item.getTop() + item.getBottom()) / 2f);
    }

    @Test
    public void tappedPhotoBecomesTheBackgroundAndTurnsTheLockOn() throws Exception {
        // MainActivity's setLockScreen switches the lock back off unless a pattern is set, so that
        // flag is raised first.
        SharePreferencesUtil.setUnlockPatternState(true);
        LockScreenGridViewActivity activity = open(R.id.btn_lock_screen_image, LockScreenGridViewActivity.class);
        // The assertions below expect item 1 to be the 40x90 photo.
        tapItem(loadedGrid(activity, R.id.lock_screen_grid_view), 1);

        // The lock turns on when MainActivity handles ID_BACKGROUND_SAVED, so waiting for that
        // state also waits for the saved file.
        TestSupport.waitUntil(SharePreferencesUtil::getScreenLockState);
        Bitmap saved = BitmapFactory.decodeFile(TestSupport.background().getPath());
        assertEquals(40, saved.getWidth());
        // Pixel (20, 45) is the centre of a 40x90 image.
        assertEquals(COLORS[1], saved.getPixel(20, 45));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoGoneFromFlickrReportsTheFailure() throws Exception {
        LockScreenGridViewActivity activity = open(R.id.btn_lock_screen_image, LockScreenGridViewActivity.class);
        StaggeredGridView grid = loadedGrid(activity, R.id.lock_screen_grid_view);
        // Deleting the file after the list has loaded makes the tap's download of that photo fail.
        new File(folder.getRoot(), "1001.png").delete();
        tapItem(grid, 0);

        String failed = main.getString(R.string.background_download_failed);
        // The expected text is the toast MainActivity shows for ID_DOWNLOAD_FAILED, and the lock
        // state must stay off.
        TestSupport.waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SharePreferencesUtil.getScreenLockState());
    }

    @Test
    public void recreatedGridShowsTheSavedPhotos() throws Exception {
        main.findViewById(R.id.btn_lock_screen_image).performClick();
        // The controller is kept so that this same activity can be recreated.
        ActivityController<LockScreenGridViewActivity> screen = Robolectric.buildActivity(
                LockScreenGridViewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        loadedGrid(screen.get(), R.id.lock_screen_grid_view);
        // After a rotation the saved URLs fill the grid; no new fetch runs.
        loadedGrid(screen.recreate().get(), R.id.lock_screen_grid_view);
    }

    @Test
    public void offlineScreensShowTheAlertThatClosesThem() {
        // With no active network, FlickrURLConnector.isOnline returns false.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LockScreenGridViewActivity activity = open(R.id.btn_lock_screen_image, LockScreenGridViewActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.internet_alert_dialog_title), shadowOf(alert).getTitle().toString());
        // Idling the main looper runs the work posted by the click before the finish check.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wallpaperTapOpensThePhotoAndEveryThirdReturnTriesAnInterstitial() throws Exception {
        WallpaperGridViewActivity activity = open(R.id.btn_wallpapers, WallpaperGridViewActivity.class);
        // Item 2 is expected to be the 1280x960 photo, whose URL the started intent must carry.
        tapItem(loadedGrid(activity, R.id.wallpaper_grid_view), 2);
        // peek leaves the intent in place, so the next line can take it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SetImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://farm1.staticflickr.com/1/1003_0riginal_o.png", opened.getStringExtra("imageUrl"));

        for (int returns = 1; returns <= 3; returns++) {
            // receiveResult is given the intent that was started for a result, so the same opened
            // intent is reused on each return.
            shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
            // One fetch in onCreate, the next only on the third return, after MobileCore and the smartwall.
            assertEquals(returns < 3 ? 1 : 2, ShadowLog.getLogsForTag("FlurryAdInterstitial").size());
        }
    }

    @Test
    public void setImageShowsThePhotoAndSetsItAsWallpaper() throws Exception {
        String url = "http://farm1.staticflickr.com/1/1003_0riginal_o.png";
        // The activity is started directly with the imageUrl extra.
        SetImageActivity activity = Robolectric.buildActivity(SetImageActivity.class,
                new Intent(main, SetImageActivity.class).putExtra("imageUrl", url)).setup().get();
        ImageView image = activity.findViewById(R.id.imageView);
        TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Decoded no larger than the screen that SetImageActivity stored.
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // A width of exactly 320 means a sample size of 4; a sample size of 2 would give 640.
        assertEquals(1280 / 4, shown.getWidth());
        assertTrue(shown.getHeight() <= screen.heightPixels);
        // Each photo is one colour, so its corner pixel identifies it.
        assertEquals(COLORS[2], shown.getPixel(0, 0));

        shadowOf(activity).clickMenuItem(R.id.menu_item_set_image_as);
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must close the question dialog.
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(question.isShowing());

        shadowOf(activity).clickMenuItem(R.id.menu_item_set_image_as);
        // Item 1 is expected to set the system wallpaper. The wallpaper must match the screen size
        // exactly, not the 320-wide decoded bitmap.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        WallpaperManager wallpapers = WallpaperManager.getInstance(activity);
        TestSupport.waitUntil(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(screen.widthPixels, wallpaper.getWidth());
        assertEquals(screen.heightPixels, wallpaper.getHeight());

        shadowOf(activity).clickMenuItem(R.id.menu_item_set_image_as);
        // Item 0 is expected to start a chooser that wraps ACTION_ATTACH_DATA for a PNG file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The chooser is looked for among the activities the application started, not the
        // activity.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        File png = new File(attach.getData().getPath());
        // The PNG must sit directly in the app's external cache folder and be as wide as the
        // screen.
        assertEquals(activity.getExternalCacheDir(), png.getParentFile());
        assertEquals(screen.widthPixels, BitmapFactory.decodeFile(png.getPath()).getWidth());
    }

    @Test
    public void setImageWithoutAPhotoFinishes() {
        // Built with no intent, so there is no imageUrl extra, and the activity must finish during
        // setup.
        assertTrue(Robolectric.buildActivity(SetImageActivity.class).setup().get().isFinishing());
    }
}
