/*
 * Shows one image, given by the "imageUrl" intent extra, and lets the user make it the wallpaper,
 * either directly or through an app they pick from a chooser. onCreate sets up the ad SDK, stores
 * the screen size in preferences, starts the image load into mImageView and loads the banner ad.
 * The menu item opens a yes/no dialog. setWallpaper then snapshots the view's drawing cache into
 * mWallpaperBitmap on the UI thread and starts one of two worker Runnables. Each Runnable scales
 * that bitmap to the display size, writes it as a PNG into the external cache, and then either
 * hands it to WallpaperManager or launches an ACTION_ATTACH_DATA chooser. Worker failures come
 * back to the UI thread as a toast.
 */
package com.talvelor.screen.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvelor.screen.util.ImageLoader;
import com.talvelor.screen.util.SharePreferencesUtil;
import com.dranezo.nature.lock.screens.R;
import com.welnotor.bjmw205089.AdConfig;
import com.welnotor.bjmw205089.AdListener;
import com.welnotor.bjmw205089.AdView;
import com.welnotor.bjmw205089.Main;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetImageActivity extends Activity {

	private String mImageUrl;

	private ImageLoader mImageLoader;

	private Toast mToast = null;

	private ImageView mImageView;

	/**
	 * Holds the last choice from the crop dialog: item 0 ("yes") sets true and item 1 ("no") sets
	 * false.
	 */
	private boolean mSetWallpaperWithCrop;

	/**
	 * An immutable copy of the drawing cache. It is written on the UI thread before the worker
	 * thread starts, and Thread.start makes the write visible to the Runnable that reads it.
	 */
	private Bitmap mWallpaperBitmap;
	
	private Main mMain;
	private AdView mAdView;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The app id resource must hold a decimal integer; anything else makes parseInt throw and
		// onCreate fail.
		int mAirpushAppId = Integer.parseInt(getString(R.string.airpush_app_id));
		AdConfig.setAppId(mAirpushAppId);
		AdConfig.setApiKey(getString(R.string.airpush_api_key));
		AdConfig.setAdListener(mAirpushAdListener);
		AdConfig.setCachingEnabled(true);
		AdConfig.setPlacementId(0);
		
		setContentView(R.layout.activity_set_image);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		mImageUrl = getIntent().getStringExtra("imageUrl");

		if (mImageUrl == null)
			finish();

		mImageView = (ImageView) findViewById(R.id.imageView);
		// setWallpaper reads the shown image back through getDrawingCache, so the cache has to be
		// enabled on this view.
		mImageView.setDrawingCacheEnabled(true);
		mImageView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		mImageView.setBackgroundResource(R.drawable.placeholder);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width and height are stored as decimal strings, for example "1080" and "1920", not as
		// ints.
		SharePreferencesUtil.setScreenWidth(this, String.valueOf(metrics.widthPixels));
		SharePreferencesUtil.setScreenHeight(this, String.valueOf(metrics.heightPixels));

		mImageLoader = new ImageLoader(getBaseContext());
		mImageLoader.DisplayImage(mImageUrl, mImageView);

		showToastView("Loading image...", Toast.LENGTH_SHORT);

		mAdView = (AdView) findViewById(R.id.airpushBannerAdView);
		mAdView.setBannerType("inappad");
		mAdView.setBannerAnimation("fade");
		mAdView.showMRinInApp(false);
		mAdView.setNewAdListener(mAirpushBannerAdListener);
		mAdView.loadAd();
				
		mMain = new Main(this);
		mMain.start360BannerAd(this);
			
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_set_image, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_item_set_image_as:
			setImageAs();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * The back key is ignored, so the activity is left only through the up button, the offline
	 * dialog or finish().
	 */
	@Override
	public void onBackPressed() {
		// do nothing
	}

	@Override
	public void onResume() {
		super.onResume();
		// The check runs on every resume. The dialog can't be cancelled, so its OK button, which
		// also finishes the activity, is the only way out.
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
	}

	
	@Override
	protected void onDestroy() {
		// Cancels any pending toast so it does not outlive the activity.
		if (mToast != null) {
			mToast.cancel();
		}
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private boolean isDataNetworkAvailable() {
		ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connectionState = conManager.getActiveNetworkInfo();

		// Only a null active network counts as offline; the connection state of a non-null
		// NetworkInfo is not examined.
		return connectionState != null;
	}

	/**
	 * Cancelling the previous toast first makes a new message replace the old one instead of
	 * queuing behind it.
	 */
	private void showToastView(CharSequence msg, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getBaseContext(), msg, duration);
		mToast.show();
	}

	/**
	 * Offers two list items plus a Cancel button. Index 0 takes the crop/chooser path, index 1
	 * sets the wallpaper directly, and Cancel only closes the dialog.
	 */
	private void setImageAs() {
		CharSequence[] mChoices = { getString(R.string.alert_dialog_yes), getString(R.string.alert_dialog_no) };
		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		mAlertDialog.setTitle(getString(R.string.crop_image_alert_title));
		mAlertDialog.setItems(mChoices, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					mSetWallpaperWithCrop = true;
					setWallpaper(mSetWallpaperWithCrop);
					break;
				case 1:
					mSetWallpaperWithCrop = false;
					setWallpaper(mSetWallpaperWithCrop);
					break;
				default:
					break;
				}
			}
		});
		mAlertDialog.setNegativeButton(getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mAlertDialog.show();
	}

	/**
	 * The drawing-cache calls are deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	private void setWallpaper(boolean cropImage) {
		// The drawing cache is built, copied and destroyed here, on the UI thread that draws the
		// view; the worker thread only reads the copy.
		mImageView.buildDrawingCache();
		Bitmap drawingCache = mImageView.getDrawingCache();
		// The copy is needed because destroyDrawingCache releases the cache bitmap. A null cache
		// leaves mWallpaperBitmap null, and the worker's createScaledBitmap call then throws,
		// which ends in the error toast.
		mWallpaperBitmap = drawingCache == null ? null : drawingCache.copy(drawingCache.getConfig(), false);
		mImageView.destroyDrawingCache();
		if (cropImage) {
			// The toast is shown from the UI thread right after the worker starts, so it appears
			// while scaling and writing are still under way.
			new Thread(setCroppedWallpaper).start();
			showToastView(getString(R.string.please_wait), Toast.LENGTH_LONG);
		} else {
			new Thread(setWallpaper).start();
			showToastView(getString(R.string.setting_wallpaper), Toast.LENGTH_LONG);
		}
	}

	@SuppressLint("InlinedApi")
	private Runnable setCroppedWallpaper = new Runnable() {

		@Override
		public void run() {

			FileOutputStream fos = null;
			try {
				File imageFile = File.createTempFile("wallpaper", ".png", getExternalCacheDir());
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				fos = new FileOutputStream(imageFile);

				// The scaling ignores aspect ratio and filters bilinearly. For example, a
				// 1000x1000 snapshot on a 1080x1920 display becomes 1080x1920, stretched
				// vertically.
				Bitmap b = Bitmap.createScaledBitmap(mWallpaperBitmap, displaymetrics.widthPixels, displaymetrics.heightPixels, true);
				// PNG is lossless, so the quality value 100 has no effect.
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);

				Uri imageUri = Uri.fromFile(imageFile);
				Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				setWallpaperIntent.setDataAndType(imageUri, "image/*");
				setWallpaperIntent.putExtra("mimeType", "image/*");
				Intent chooserIntent = Intent.createChooser(setWallpaperIntent, getString(R.string.set_image_as));
				// NEW_TASK makes the chooser start as a separate task.
				chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(chooserIntent);

				fos.flush();
				fos.close();

				// Only the scaled copy is recycled; mWallpaperBitmap stays until the next
				// setWallpaper call replaces it.
				b.recycle();

			} catch (Exception e) {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToastView(getString(R.string.error_setting_wallpaper), Toast.LENGTH_LONG);
					}
				});
			}
		}
	};

	/**
	 * Does the same scaling and PNG write as setCroppedWallpaper, then applies the scaled bitmap
	 * directly with WallpaperManager.setBitmap, with no chooser.
	 */
	private Runnable setWallpaper = new Runnable() {

		@TargetApi(5)
		@Override
		public void run() {

			FileOutputStream fos = null;
			try {
				File imageFile = File.createTempFile("wallpaper", ".png", getExternalCacheDir());
				DisplayMetrics displaymetrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

				fos = new FileOutputStream(imageFile);

				Bitmap b = Bitmap.createScaledBitmap(mWallpaperBitmap, displaymetrics.widthPixels, displaymetrics.heightPixels, true);
				b.compress(Bitmap.CompressFormat.PNG, 100, fos);

				// The application context is used here instead of the activity.
				WallpaperManager mWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
				mWallpaperManager.setBitmap(b);

				fos.flush();
				fos.close();

				b.recycle();

			} catch (Exception e) {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToastView(getString(R.string.error_setting_wallpaper), Toast.LENGTH_LONG);
					}
				});

			}
		}

	};
	
		/**
		 * Registered globally through AdConfig.setAdListener in onCreate; every callback is empty.
		 */
		AdListener mAirpushAdListener = new AdListener() {

		@Override
		public void onIntegrationError(String error) {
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
		public void onAdError(String error) {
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
	 * Passed to the banner AdView in onCreate; every callback is empty.
	 */
	AdListener mAirpushBannerAdListener = new AdListener() {

		@Override
		public void onIntegrationError(String error) {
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
		public void onAdError(String error) {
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

}
