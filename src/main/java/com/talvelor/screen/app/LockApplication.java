/*
 * Application subclass that builds one SharePreferencesUtil and one LockPatternUtils at process
 * start and exposes them, along with itself, through synchronized getters.
 */
package com.talvelor.screen.app;

import android.app.Application;

import com.talvelor.screen.util.LockPatternUtils;
import com.talvelor.screen.util.SharePreferencesUtil;

public class LockApplication extends Application {
	private static LockApplication mInstance;
	private SharePreferencesUtil mSpUtil;
	private LockPatternUtils mLockPatternUtils;

	@Override
	public void onCreate() {
		super.onCreate();
		mSpUtil = new SharePreferencesUtil(this, getPackageName());
		// getInstance() returns null until this assignment has run in Application.onCreate.
		mInstance = this;
		mLockPatternUtils = new LockPatternUtils(mInstance);
	}

	public static synchronized LockApplication getInstance() {
		return mInstance;
	}

	public synchronized LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	public synchronized SharePreferencesUtil getSharePreferenceUtil() {
		// Recreates the helper lazily if it is null, keyed by the package name as in onCreate.
		if (mSpUtil == null) {
			mSpUtil = new SharePreferencesUtil(this, getPackageName());
		}
		return mSpUtil;
	}

}
