/*
 * Shows a staggered grid of wallpaper image URLs and opens SetImageActivity for the tapped image,
 * with several ad SDKs set up along the way. On first creation a background thread runs
 * FlickrManager.getMetadata with mUiHandler, and the handler's ID_METADATA_DOWNLOADED message
 * installs the returned URL list as the grid's adapter. After a configuration change the list
 * comes back from the saved Bundle instead. A tap plays a short shrink-then-grow animation and
 * launches SetImageActivity only when it ends. Each return from that activity advances
 * mImagesViewed, which decides when an interstitial is shown.
 */
package com.talvelor.screen.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.ironsource.mobilcore.MobileCore;
import com.talvelor.screen.adapter.StaggeredAdapter;
import com.talvelor.screen.flickr.FlickrManager;
import com.talvelor.screen.view.StaggeredGridView;
import com.dranezo.nature.lock.screens.R;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;
import com.welnotor.bjmw205089.AdConfig;
import com.welnotor.bjmw205089.AdListener;
import com.welnotor.bjmw205089.AdView;
import com.welnotor.bjmw205089.Main;

import java.util.ArrayList;

public class WallpaperGridViewActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Bundle key under which mImageUrls survives recreation; onSaveInstanceState writes it and
	 * onCreate reads it back.
	 */
	private static final String SAVED_DATA_KEY = "SAVED_DATA";

	private Toast mToast = null;
	private StaggeredGridView mGridView;
	private ArrayList<String> mImageUrls;
	public UIHandler mUiHandler;
	private StaggeredAdapter mAdapter;
	private Main mMain;

	/**
	 * Counts returns from SetImageActivity; starting at 1, returns move it to 2, then 3, and the
	 * third return resets it to 1 and tries an interstitial, so ads come on every third return.
	 */
	private int mImagesViewed = 1;

	/**
	 * Ad SDK setup is spread through this method; the grid data path is the savedInstanceState
	 * check and the metadata thread.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Initialize the Airpush SDK.
		int mAirpushAppId = Integer.parseInt(getString(R.string.airpush_app_id));
		// The app id string resource must parse as an int, or Integer.parseInt throws
		// NumberFormatException and creation fails.
		AdConfig.setAppId(mAirpushAppId);

		// Initialize the apiKey
		AdConfig.setApiKey(getString(R.string.airpush_api_key));
		// The listener fields are declared further down but are instance initializers, so they are
		// already assigned before onCreate runs.
		AdConfig.setAdListener(mAirpushAdListener);
		AdConfig.setCachingEnabled(true);

		setTitle(getString(R.string.wallpaper_grid_view_title));
		setContentView(R.layout.activity_wallpaper_grid_view);

		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Must exist before the metadata thread starts, because getMetadata hands mUiHandler to
		// FlickrManager; created on the main thread, so handleMessage runs there too.
		mUiHandler = new UIHandler();
		mGridView = (StaggeredGridView) findViewById(R.id.wallpaper_grid_view);

		mGridView.setOnItemClickListener(this);

		showToastView("Loading images...", Toast.LENGTH_LONG);

		// If we are returning to the activity after a screen rotation, recover
		// our data set instead
		// of re-downloading it.
		if (savedInstanceState != null) {
			mImageUrls = savedInstanceState.getStringArrayList(SAVED_DATA_KEY);
		}
		// Null both on a fresh start and when the activity was saved before the download finished,
		// so in either case the list is fetched again.
		if (mImageUrls == null) {
			new Thread(getMetadata).start();
		} else {
			mAdapter = new StaggeredAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, mImageUrls);
			mGridView.setAdapter(mAdapter);
		}

		MobileCore.init(this, getString(R.string.mobilecore_hash_code), MobileCore.LOG_TYPE.PRODUCTION, MobileCore.AD_UNITS.INTERSTITIAL);

		// Initialize airpush AdView for banner
		mAdView = (AdView) findViewById(R.id.airpushBannerAdView);
		// You can set the type of banner in InApp mode.
		mAdView.setBannerType("inappad");

		// You set the ad banner animation.
		mAdView.setBannerAnimation("fade");

		mAdView.showMRinInApp(false);
		mAdView.setNewAdListener(mAirpushBannerAdListener);

		// Start loading InApp ads
		mAdView.loadAd();

		// Start the smartwall interstitial ad.
		mMain = new Main(this);

		mMain.startInterstitialAd(AdConfig.AdType.smartwall);

		// Set up Flurry API key and Interstitial ad space
		FlurryAgent.init(this, getString(R.string.flurry_api_key));
		mFlurryAdInterstitial = new FlurryAdInterstitial(this, mInterstitialAdSpaceName);
		mFlurryAdInterstitial.setListener(mFlurryAdInterstitialListener);
		// fetch ad for the interstitial spaceName
		mFlurryAdInterstitial.fetchAd();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on every resume, so the dialog can reappear each time the user comes back while
		// offline.
		if (!isDataNetworkAvailable()) {
			// Alert us if the internet is not available!
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

			mAlertDialog.setTitle(getString(R.string.internet_alert_dialog_title));

			mAlertDialog.setMessage(getString(R.string.internet_alert_dialog_message));

			mAlertDialog.setCancelable(false);

			// The dialog cannot be cancelled, so this button is the only way out of it, and it
			// closes the whole activity.
			mAlertDialog.setPositiveButton(getString(R.string.internet_alert_dialog_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();

					finish();
				}

			});
			mAlertDialog.show();
		}

		MobileCore.refreshOffers();

		// Initialize Pollfish
		PollFish.init(this, getString(R.string.pollfish_api_key), Position.BOTTOM_LEFT, 5);
	}

	/**
	 * Leaves the back key with no effect; the Up button handled in onOptionsItemSelected calls
	 * finish() instead.
	 */
	@Override
	public void onBackPressed() {
		// disable back button
	}

	@Override
	protected void onDestroy() {
		if (mToast != null) {
			mToast.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores null if the download has not delivered yet, which makes onCreate start a new
		// download after recreation.
		outState.putStringArrayList(SAVED_DATA_KEY, mImageUrls);
	}

	/**
	 * Receives the downloaded URL list from the worker thread and swaps in a new adapter on the
	 * main thread.
	 */
	public class UIHandler extends Handler {
		public static final int ID_METADATA_DOWNLOADED = 0;

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {

			case ID_METADATA_DOWNLOADED:
				// A null payload leaves the grid without an adapter and keeps mImageUrls
				// unchanged.
				if (msg.obj != null) {

					mImageUrls = (ArrayList<String>) msg.obj;

					mAdapter = new StaggeredAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, mImageUrls);
					mGridView.setAdapter(mAdapter);
				}
				break;

			}
			super.handleMessage(msg);
		}
	}

	@Override
	public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
		// Unlike the resume dialog, this one only dismisses itself; the tap still goes on to the
		// animation and launch below.
		if (!isDataNetworkAvailable()) {
			// Alert us if the internet is not available!
			AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);

			mAlertDialog.setTitle(getString(R.string.internet_alert_dialog_title));

			mAlertDialog.setMessage(getString(R.string.internet_alert_dialog_message));

			mAlertDialog.setCancelable(false);

			mAlertDialog.setPositiveButton(getString(R.string.internet_alert_dialog_ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.dismiss();
				}

			});
			mAlertDialog.show();
		}

		// Scales from 70% back to full size around the view's centre in 75 ms; it is started by
		// shrink's end callback, giving a 150 ms press effect in total.
		final Animation grow = new ScaleAnimation(.7f, 1f, .7f, 1f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		grow.setDuration(75);

		grow.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(final Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(final Animation arg0) {
			}

			@Override
			public void onAnimationEnd(final Animation arg0) {
				try {
					final Intent intent = new Intent(WallpaperGridViewActivity.this, SetImageActivity.class);
					// Uses the position captured from this click; mImageUrls is the same list
					// backing the adapter, so indexes match.
					intent.putExtra("imageUrl", mImageUrls.get(position));
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Request code 0 makes onActivityResult fire on return, which drives the
					// interstitial counter.
					startActivityForResult(intent, 0);

				} catch (final ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Mirror of grow: 100% to 70% about the centre in 75 ms, and it is the animation started
		// first.
		final Animation shrink = new ScaleAnimation(1f, .7f, 1f, .7f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

		shrink.setDuration(75);

		shrink.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(final Animation arg0) {
				view.startAnimation(grow);
			}

			@Override
			public void onAnimationRepeat(final Animation arg0) {
			}

			@Override
			public void onAnimationStart(final Animation arg0) {
			}
		});
		view.startAnimation(shrink);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Fallback order: a ready MobileCore interstitial; otherwise refresh offers and show the
		// cached smartwall ad; if that throws, show the Flurry interstitial when ready or fetch
		// one for next time.
		if (mImagesViewed == 3) {
			mImagesViewed = 1;
			if (MobileCore.isInterstitialReady()) {
				MobileCore.showInterstitial(this, null);
			} else {
				MobileCore.refreshOffers();
				try {
					mMain.showCachedAd(AdConfig.AdType.smartwall);
				} catch (final Exception e) {
					if (mFlurryAdInterstitial.isReady()) {
						mFlurryAdInterstitial.displayAd();
					} else {
						mFlurryAdInterstitial.fetchAd();
					}
				}
			}
		} else {
			mImagesViewed++;
		}
	}

	/**
	 * Runs off the main thread; results reach the UI only through mUiHandler.
	 */
	Runnable getMetadata = new Runnable() {

		@Override
		public void run() {
			FlickrManager.getMetadata(mUiHandler, getApplicationContext());
		}
	};
	private AdView mAdView;
	private String mInterstitialAdSpaceName = "Interstitial";
	private FlurryAdInterstitial mFlurryAdInterstitial;

	AdListener mAirpushAdListener = new AdListener() {

		@Override
		public void onAdError(final String arg0) {

		}

		@Override
		public void onAdCached(final AdConfig.AdType arg0) {

		}

		@Override
		public void onAdClickedListener() {

		}

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdExpandedListner() {

		}

		@Override
		public void onAdLoadedListener() {

		}

		@Override
		public void onAdLoadingListener() {

		}

		@Override
		public void onAdShowing() {

		}

		@Override
		public void onCloseListener() {

		}

		@Override
		public void onIntegrationError(final String arg0) {

		}

		@Override
		public void noAdListener() {

		}
	};

	/**
	 * AirPush banner ad events listener.
	 */
	AdListener mAirpushBannerAdListener = new AdListener() {

		@Override
		public void onAdError(final String arg0) {

		}

		@Override
		public void onAdCached(final AdConfig.AdType arg0) {

		}

		@Override
		public void onAdClickedListener() {

		}

		@Override
		public void onAdClosed() {

		}

		@Override
		public void onAdExpandedListner() {

		}

		@Override
		public void onAdLoadedListener() {

		}

		@Override
		public void onAdLoadingListener() {

		}

		@Override
		public void onAdShowing() {

		}

		@Override
		public void onCloseListener() {

		}

		@Override
		public void onIntegrationError(final String arg0) {

		}

		@Override
		public void noAdListener() {

		}
	};

	/**
	 * Flurry Interstitial listeners.
	 */
	FlurryAdInterstitialListener mFlurryAdInterstitialListener = new FlurryAdInterstitialListener() {

		@Override
		public void onFetched(final FlurryAdInterstitial adInterstitial) {

		}

		@Override
		public void onError(final FlurryAdInterstitial adInterstitial, final FlurryAdErrorType adErrorType, final int errorCode) {

		}

		@Override
		public void onAppExit(final FlurryAdInterstitial adInterstitial) {

		}

		@Override
		public void onClicked(final FlurryAdInterstitial adInterstitial) {

		}

		@Override
		public void onClose(final FlurryAdInterstitial adInterstitial) {

		}

		@Override
		public void onDisplay(final FlurryAdInterstitial adInterstitial) {

		}

		@Override
		public void onRendered(final FlurryAdInterstitial adInterstitial) {

		}

		@Override
		public void onVideoCompleted(final FlurryAdInterstitial adInterstitial) {

		}

	};

	/**
	 * True whenever getActiveNetworkInfo returns any NetworkInfo object, false when it returns
	 * null; the object's connection state is not examined.
	 */
	private boolean isDataNetworkAvailable() {
		final ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}

		return false;
	}

	/**
	 * Cancels the previous toast first so repeated calls replace the message instead of queueing
	 * behind it.
	 */
	private void showToastView(final CharSequence text, final int duration) {
		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast.makeText(getBaseContext(), text, duration);
		mToast.show();
	}

}
