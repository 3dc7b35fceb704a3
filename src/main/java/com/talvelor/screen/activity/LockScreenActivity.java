package com.talvelor.screen.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvelor.screen.app.LockApplication;
import com.talvelor.screen.util.LockPatternUtils;
import com.talvelor.screen.view.LockPatternView;
import com.dranezo.nature.lock.screens.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 
 * Lock screen activity 
 *
 */
public class LockScreenActivity extends Activity {
	/**
	 * Activity shown status
	 */
	public static boolean mIsShown = false;
	/**
	 * Application specific directory
	 */
	private String mAppDir = null;
	/**
	 * Drawable instance to hold the downloaded background
	 */
	private Drawable mBackgroundDrawable;	
	/**
	 * Lock pattern view
	 */
	private LockPatternView mLockPatternView;	
	/**
	 * Lock Pattern utility class
	 */
	private LockPatternUtils mLockPatternUtils;	
	/**
	 * Logcat process started when the setup fails
	 */
	private Process mLogcatProcess;
	/**
	 * Activity's created callback
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mIsShown is static, so it is shared by every instance: true from here until onDestroy.
		// mAppDir ends with a separator so file names are appended directly, e.g. <external
		// storage>/Android/data/<package>/background.png.
		super.onCreate(savedInstanceState);
		/*
		 * Update the mIsShown properly
		 */
		mIsShown = true;
		/*
		 * Set the view
		 */
		setContentView(R.layout.activity_lock_screen);
		/*
		 * Application specific directory in the external storage
		 */
		mAppDir = Environment.getExternalStorageDirectory() + File.separator
				+ "Android" + File.separator + "data" + File.separator
				+ this.getPackageName() + File.separator;
		/*
		 * Handle any exceptions in creating the view
		 */
		try {
			/*
			 * Prepare drawable from the downloaded background
			 */
			Bitmap mBackgroundBitmap = BitmapFactory
					.decodeFile(mAppDir + "background.png");
			// decodeFile returns null when background.png is missing or cannot be decoded.
			mBackgroundDrawable = new BitmapDrawable(mBackgroundBitmap);		
			/*
			 * Set a background to the view
			 */
			RelativeLayout mRelativeLayout = (RelativeLayout)findViewById(R.id.lockScreenLayout);
			// Any exception from here to the end of the try block is handled by the outer catch,
			// which leaves the lock screen up; only the saved pattern closes it.
			mRelativeLayout.setBackgroundDrawable(mBackgroundDrawable);		
			/*
			 * Initialize lock utility class
			 */
			mLockPatternUtils = LockApplication.getInstance().getLockPatternUtils();
			/*
			 * Initialize lock screen view
			 */
			mLockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);			
			/*
			 * Lock pattern listeners
			 */
			mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
				/**
				 * Called when drawing of the pattern starts
				 */
				public void onPatternStart() {
					/*
					 * Do nothing
					 */
				}
				/**
				 * Called when the pattern is cleared
				 */
				public void onPatternCleared() {					
					/*
					 * Do nothing
					 */
				}
				/**
				 * Called when cell added to the pattern grid
				 */
				public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
					/*
					 * Do nothing
					 */
				}
				/**
				 * Called when pattern is detected to check whether pattern is correct or not
				 */
				public void onPatternDetected(List<LockPatternView.Cell> pattern) {
					/*
					 * check pattern
					 */
					int result = mLockPatternUtils.checkPattern(pattern);
					// checkPattern result 1 unlocks, 0 marks the pattern wrong, and any other
					// value clears the grid for a retry.
					switch (result) {
					default:	// Any other result
						/*
						 * Clear the view so user can retry
						 */
						mLockPatternView.clearPattern();
						break;						
					case 0:		// Wrong pattern
						/*
						 * Change the view to wrong mode
						 */
						mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
						// Wrong mode leaves the drawn pattern on screen; nothing in this listener
						// clears it afterwards.
						break;
					case 1:		// Correct pattern
						/*
						 * close activity
						 */
						finish();
						break;	
					}
				}
			});
			/*
			 * Prepare the emergency dialer view
			 */
			TextView mEmergencyTextView = (TextView)findViewById(R.id.emergency);
			// createFromAsset throws if the font asset is absent, which sends control to the outer
			// catch.
			mEmergencyTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/iosmain.otf"));
			mEmergencyTextView.setText(getString(R.string.emergency_dialer));
			/*
			 * Click listener for emergency dialer
			 */
			mEmergencyTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					/*
					 * Prepare the emergency dialer intent
					 */
					try {
						Intent emergancyDialerIntent = new Intent("android.intent.action.MAIN");
						// The dialer is addressed by explicit component; where it does not exist,
						// the catch below only logs.
						emergancyDialerIntent.setComponent(ComponentName.unflattenFromString("com.android.phone/.EmergencyDialer"));
						// NEW_TASK starts the dialer in its own task rather than on top of the
						// lock screen.
						emergancyDialerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(emergancyDialerIntent);						
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			/*
			 * Print stack trace
			 */
			e.printStackTrace();			
			/*
			 * Now start logcat to save log into the application specific directory for debugging purpose
			 */
			String logFilePath = mAppDir + "logcat.txt";
			String[] commands = {"logcat", "-f", logFilePath, "-v", "long", "time"};
			try {
				// exec returns without waiting; the logcat process keeps writing to logcat.txt
				// until this activity is destroyed.
				mLogcatProcess = Runtime.getRuntime().exec(commands);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Disable hard back button press
	 */
	@Override
	public void onBackPressed() {
		/*
		 * Do nothing
		 */
	}
	/**
	 * Activity destroyed callback
	 */
	@Override
	protected void onDestroy() {
		/*
		 * Update the mIsShown properly
		 */
		mIsShown = false;
		/*
		 * Stop the logcat process, if the setup started one
		 */
		if (null != mLogcatProcess) {
			mLogcatProcess.destroy();
		}
		// The flag is cleared before the superclass teardown.
		super.onDestroy();
	}		
}
