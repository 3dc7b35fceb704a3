/*
 * Lets the user set an unlock pattern by drawing it twice. mPatternsDetected tracks the step. A
 * drawing of three or fewer cells is cleared with a toast. The first accepted drawing is kept as a
 * string and the prompt changes to ask for confirmation. A matching second drawing is saved
 * through the application's shared LockPatternUtils, recorded in preferences and announced to
 * MainActivity's static UI handler, and then the activity finishes. A mismatch shows the wrong
 * state and waits for another confirmation; the clear menu item returns to the first step.
 */
package com.talvelor.screen.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.talvelor.screen.app.LockApplication;
import com.talvelor.screen.util.LockPatternUtils;
import com.talvelor.screen.util.SharePreferencesUtil;
import com.talvelor.screen.view.LockPatternView;
import com.talvelor.screen.view.LockPatternView.Cell;
import com.talvelor.screen.view.LockPatternView.DisplayMode;
import com.talvelor.screen.view.LockPatternView.OnPatternListener;
import com.dranezo.nature.lock.screens.R;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;
import com.welnotor.bjmw205089.AdConfig;
import com.welnotor.bjmw205089.AdListener;
import com.welnotor.bjmw205089.AdView;

import java.util.List;

public class SetUnlockPatternActivity extends Activity {

	private TextView mTextView;
	private LockPatternUtils mLockPatternUtils;
	private LockPatternView mLockPatternView;

	private String mTempUnlockPattern1 = null;
	private String mTempUnlockPattern2 = null;
	/**
	 * Step counter: 1 expects the first drawing and 2 the confirmation. It is only ever
	 * incremented from 1 to 2, and clearTempUnlockPattern sets it back to 1.
	 */
	private int mPatternsDetected = 1;
	private Toast mToast = null;
	
	private AdView mAdView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		int mAirpushAppId = Integer.parseInt(getString(R.string.airpush_app_id));
		AdConfig.setAppId(mAirpushAppId);
		AdConfig.setApiKey(getString(R.string.airpush_api_key));
		
		setContentView(R.layout.activity_set_pattern);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mTextView = (TextView) findViewById(R.id.txt_instructions);
		
		mLockPatternView = (LockPatternView) findViewById(R.id.lpv_set);
		mLockPatternView.setOnPatternListener(mOnPatternListener);
		// Comes from the application singleton, so the saved pattern is stored through the same
		// instance the rest of the app uses.
		mLockPatternUtils = LockApplication.getInstance().getLockPatternUtils();
		
		mAdView = (AdView) findViewById(R.id.airpushBannerAdView);
		mAdView.setBannerType("inappad");
		mAdView.setBannerAnimation("fade");
		mAdView.showMRinInApp(false);
		mAdView.setNewAdListener(mAirpushBannerAdListener);
		mAdView.loadAd();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.set_pattern_activity, menu);
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_item_clear:
			clearTempUnlockPattern();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		// Cancels a visible toast when the activity leaves the foreground.
		super.onPause();
		if (mToast != null) {
			mToast.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isDataNetworkAvailable()) {
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			mAlertDialog.setTitle(getString(R.string.internet_alert_dialog_title));
			mAlertDialog.setMessage(getString(R.string.internet_alert_dialog_message));
			mAlertDialog.setCancelable(false);
			mAlertDialog.setPositiveButton(getString(R.string.internet_alert_dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					finish();
				}
			});
			mAlertDialog.show();
		}
		
		// Runs on every resume, including while the offline dialog is showing.
		PollFish.init(this, getString(R.string.pollfish_api_key), Position.BOTTOM_LEFT, 5);
	}

	@Override
	public void onBackPressed() {
		// do nothing
	}

	@SuppressWarnings("deprecation")
	private boolean isDataNetworkAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connectionState = conManager.getActiveNetworkInfo();

		return connectionState != null;
	}

	private void showToastView(CharSequence msg, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getBaseContext(), msg, duration);
		mToast.show();
	}

	private OnPatternListener mOnPatternListener = new OnPatternListener() {

		@Override
		public void onPatternStart() {
		}

		@Override
		public void onPatternDetected(List<Cell> pattern) {
			// With a 3-cell drawing, the pattern is cleared and the user is told it is too short.
			// With 4 cells it is accepted, so the else-if branch covers every size not rejected
			// here.
			if (pattern.size() <= 3) {
				mLockPatternView.clearPattern();
				showToastView(getString(R.string.unlock_pattern_is_too_short), Toast.LENGTH_SHORT);
			} else if (pattern.size() >= 4) {
				if (mPatternsDetected == 1) {
					mPatternsDetected++;
					// Patterns are compared as strings from patternToString, not as cell lists.
					mTempUnlockPattern1 = LockPatternUtils.patternToString(pattern);
					mTextView.setText(getString(R.string.txt_confirm_unlock_pattern));
				} else if (mPatternsDetected == 2) {
					// On a mismatch the step stays at 2, so the first drawing remains the
					// reference and only this field is overwritten by later attempts, until the
					// user clears.
					mTempUnlockPattern2 = LockPatternUtils.patternToString(pattern);
					// If the user draws the same pattern
					if (mTempUnlockPattern1.equals(mTempUnlockPattern2)) {
						// The cell list is saved, not the string. The preferences flag and the
						// MainActivity.UIHandler.ID_UNLOCK_PATTERN_SAVED message are sent before
						// finish().
						mLockPatternUtils.saveLockPattern(pattern);
						SharePreferencesUtil.setUnlockPatternState(true);
						MainActivity.mUiHandler.sendEmptyMessage(MainActivity.UIHandler.ID_UNLOCK_PATTERN_SAVED);
						finish();
					} else {
						// The drawing is not cleared here; it stays shown in the wrong state until
						// the user draws again.
						mLockPatternView.setDisplayMode(DisplayMode.Wrong);
					}
				}
			}
		}

		@Override
		public void onPatternCleared() {
		}

		@Override
		public void onPatternCellAdded(List<Cell> pattern) {
		}
	};

	/**
	 * Attached to the banner AdView in onCreate; every callback is empty.
	 */
	AdListener mAirpushBannerAdListener = new AdListener() {

		@Override
		public void onIntegrationError(String arg0) {
		}

		@Override
		public void onAdShowing() {
			
		}

		@Override
		public void onAdLoadingListener() {
			
		}

		@Override
		public void onAdLoadedListener() {
			
		}

		@Override
		public void onAdError(String arg0) {
			
		}

		@Override
		public void onAdClosed() {
			
		}

		@Override
		public void onAdClickedListener() {
			
		}

		@Override
		public void onAdCached(AdConfig.AdType arg0) {
			
		}

		@Override
		public void onAdExpandedListner() {
			
		}

		@Override
		public void noAdListener() {
			
		}

		@Override
		public void onCloseListener() {
			
		}
	};



	/**
	 * Resets to step 1, discarding both drawings and restoring the first prompt, so the next
	 * drawing starts a new pair.
	 */
	private void clearTempUnlockPattern() {
		mTempUnlockPattern1 = null;
		mTempUnlockPattern2 = null;
		mPatternsDetected = 1;
		mTextView.setText(getString(R.string.txt_draw_unlock_pattern));
		mLockPatternView.clearPattern();
	}

}
