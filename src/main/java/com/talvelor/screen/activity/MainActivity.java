package com.talvelor.screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.talvelor.screen.service.NatureLockScreenService;
import com.talvelor.screen.util.SharePreferencesUtil;
import com.dranezo.nature.lock.screens.R;

/**
 * The start: opens the lock screen image, unlock pattern and wallpaper screens, and turns the
 * lock screen on and off.
 */
public class MainActivity extends Activity {
	/**
	 * Handler that the other screens send their results to
	 */
	public static UIHandler mUiHandler;
	/**
	 * Lock screen on/off switch
	 */
	private Switch mLockScreenSwitch;
	/**
	 * Toast instance to display a message
	 */
	private Toast mToast = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mUiHandler = new UIHandler();

		findViewById(R.id.btn_lock_screen_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, LockScreenGridViewActivity.class));
			}
		});
		findViewById(R.id.btn_unlock_pattern).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SetUnlockPatternActivity.class));
			}
		});
		findViewById(R.id.btn_wallpapers).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, WallpaperGridViewActivity.class));
			}
		});

		mLockScreenSwitch = (Switch) findViewById(R.id.switch_lock_screen);
		mLockScreenSwitch.setChecked(SharePreferencesUtil.getScreenLockState());
		mLockScreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				setLockScreen(isChecked);
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mToast != null) {
			mToast.cancel();
		}
	}

	/**
	 * Turns the lock screen on, only while an unlock pattern is set, or off
	 */
	private void setLockScreen(boolean enable) {
		if (enable && !SharePreferencesUtil.getUnlockPatternState()) {
			showToastView(getString(R.string.set_unlock_pattern_first));
			mLockScreenSwitch.setChecked(false);
			return;
		}
		SharePreferencesUtil.setScreenLockState(enable);
		Intent service = new Intent(this, NatureLockScreenService.class);
		if (enable) {
			startService(service);
		} else {
			stopService(service);
		}
	}

	private void showToastView(CharSequence text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getBaseContext(), text, Toast.LENGTH_LONG);
		mToast.show();
	}

	/**
	 * 0: the lock screen background is saved, 1: downloading it failed, 2: the unlock pattern is
	 * saved
	 */
	public class UIHandler extends Handler {
		public static final int ID_BACKGROUND_SAVED = 0;
		public static final int ID_DOWNLOAD_FAILED = 1;
		public static final int ID_UNLOCK_PATTERN_SAVED = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ID_BACKGROUND_SAVED:
				// The switch's listener turns the lock on.
				mLockScreenSwitch.setChecked(true);
				break;
			case ID_DOWNLOAD_FAILED:
				showToastView(getString(R.string.background_download_failed));
				break;
			case ID_UNLOCK_PATTERN_SAVED:
				showToastView(getString(R.string.unlock_pattern_saved));
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
}
