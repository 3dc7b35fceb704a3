package com.talvelor.screen.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.talvelor.screen.receiver.LockScreenReceiver;

/**
 * Keeps the lock screen receiver registered while it runs: SCREEN_ON and SCREEN_OFF reach only
 * receivers registered in code.
 */
public class NatureLockScreenService extends Service {
	private LockScreenReceiver mLockScreenReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mLockScreenReceiver = new LockScreenReceiver();
		registerReceiver(mLockScreenReceiver, filter);
	}

	/**
	 * Sticky, so the system restarts the service if it has to stop it
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mLockScreenReceiver);
		super.onDestroy();
	}
}
