package com.talvelor.screen.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talvelor.screen.adapter.StaggeredAdapter;
import com.talvelor.screen.flickr.FlickrManager;
import com.talvelor.screen.view.StaggeredGridView;
import com.dranezo.nature.lock.screens.R;
import com.pollfish.constants.Position;
import com.pollfish.main.PollFish;
import com.welnotor.bjmw205089.AdConfig;
import com.welnotor.bjmw205089.AdListener;
import com.welnotor.bjmw205089.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Lock screen image selection activity
 */
public class LockScreenGridViewActivity extends Activity implements AdapterView.OnItemClickListener {	
	/**
	 * Key for the saved instance data
	 */
	private static String SAVED_DATA_KEY = "SAVED_DATA";
	/**
	 * Airpush banner ad view
	 */
	private AdView mAdView;
	/**
	 * Progress dialog to show downloading
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Staggered grid view
	 */
	private StaggeredGridView mGridView;
	/**
	 * Adapter
	 */
	private StaggeredAdapter mAdapter;
	/**
	 * Image URLs
	 */
	private ArrayList<String> mImageUrls;
	/**
	 * Image to download for lock screen
	 */
	private String mSelectedImage;
	/**
	 * Toast instance to display a message
	 */
	private Toast mToast = null;
	/**
	 * Handler to handle message from background threads
	 */
	public UIHandler mUiHandler;		

	/**
	 * Fetches the image metadata
	 */	
    Runnable getMetadata =new Runnable() {
        // Runs on a worker thread. Results come back through mUiHandler, which acts only on what 0
        // with a non-null obj.
        public void run() {        	        	        	
            FlickrManager.getMetadata(mUiHandler,getApplicationContext());
        }
    };   
    /**
     * Downloads the selected image
     */
	private Runnable downloadImage = new Runnable(){
		// Runs on a worker thread. The outcome goes to MainActivity.mUiHandler as what 0 on
		// success and 1 on any failure. This activity finishes either way.
		public void run() {
			/*
			 * Assume that downloading is not successful
			 */
			boolean isImageDownloaded = false;
			/*
			 * Creating folder for storing file
			 */
			try {
				/*
				 * Application specify directory
				 */
				File appDir;
				/*
				 *	We can read and write the media	
				 */
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// This is the same directory LockScreenActivity reads background.png from.
					appDir = new File(Environment.getExternalStorageDirectory() 
							           + File.separator + "Android"
							           + File.separator + "data", getPackageName());
				} else {
					appDir = getCacheDir();
				}
				/*
				 * Create directory if not exists
				 */
				if(!appDir.exists()) {
					// The mkdirs result is not checked; if the directory is still missing, the
					// FileOutputStream below throws and the download counts as failed.
					appDir.mkdirs();
				}
				/*
				 * Downloading file to the created directory
				 */
				BitmapFactory.Options options = new BitmapFactory.Options();	
				URL imageUrl = new URL(mSelectedImage);
				HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
				// 30000 ms, so 30 s each for connecting and for reading.
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null for data that is not an image; the download is then
				// reported as failed before background.png is opened, so the saved one stays.
				Bitmap mBackgroundImage = BitmapFactory.decodeStream(bis, null, options);
				bis.close();
				is.close();
				if (null == mBackgroundImage) {
					throw new IOException("Not an image: " + mSelectedImage);
				}
				
				/*
				 * Downloaded file
				 */
				File backgroundImageFile = new File(appDir, "background.png");
				/*
				 * Write downloaded image into file as PNG
				 */
				FileOutputStream fos = new FileOutputStream(backgroundImageFile);
				// PNG is lossless, so the quality value 100 is ignored.
				mBackgroundImage.compress(Bitmap.CompressFormat.PNG, 100, fos);			
				fos.flush();
				fos.close();
				/*
				 * Downloading file to the SDCard is successful
				 */
				isImageDownloaded = true;
			}catch(Exception e) {
				e.printStackTrace();
			}
			/*
			 * Stop the downloading image dialog after downloading is complete
			 */
			dismissDownloadingDialog();			
			/*
			 * If is image downloaded is true then enable lock screen
			 */
			if (isImageDownloaded) {
				MainActivity.mUiHandler.sendEmptyMessage(MainActivity.UIHandler.ID_BACKGROUND_SAVED);				
			} else {
				MainActivity.mUiHandler.sendEmptyMessage(MainActivity.UIHandler.ID_DOWNLOAD_FAILED);
			}
			/*
			 * Close this activity
			 */
			finish();	
		}
	};
	/**
	 * Airpush banner ad listener
	 */
	AdListener mAirpushBannerAdListener = new AdListener() {
		// Every ad event is ignored; the banner runs without any callback logic.
		@Override
		public void noAdListener() {
		}

		@Override
		public void onAdCached(AdConfig.AdType adType) {
		}

		@Override
		public void onAdClickedListener() {
		}

		@Override
		public void onAdClosed() {
		}

		@Override
		public void onAdError(String error) {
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
		public void onIntegrationError(String error) {
		}
	};
	/**
	 * Activity's created callback
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		/*
		 * Airpush api key configuration
		 */
		int mAirpushAppId = Integer.parseInt(getString(R.string.airpush_app_id));
		// The app id string resource must hold a decimal integer; parseInt throws otherwise,
		// before the layout is set.
		AdConfig.setAppId(mAirpushAppId);
		AdConfig.setApiKey(getString(R.string.airpush_api_key));
		/*	
		 * 	Set the title and layout of the activity
		 */
		setTitle(getString(R.string.lock_screen_grid_view_title));
		setContentView(R.layout.activity_lock_screen_grid_view);
		/*
		 * Enable home button in action bar
		 */
		ActionBar actionBar = getActionBar();
		// getActionBar returns null under a theme without an action bar.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		/*
		 * Handler for messages from background threads
		 */
		mUiHandler = new UIHandler();
		/*
		 * Progress Dialog to show on downloading picture from internet
		 */
		mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		mProgressDialog.setTitle(getString(R.string.progress_title));
		mProgressDialog.setMessage(getString(R.string.progress_message));		
		mProgressDialog.setIndeterminate(true);
		// The dialog cannot be dismissed by the user; only dismissDownloadingDialog closes it.
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		/*
		 * Initialize grid view
		 */
		mGridView = (StaggeredGridView)findViewById(R.id.lock_screen_grid_view);
		/*
		 * Listener for grid view item click 
		 */
		mGridView.setOnItemClickListener(this);
		// The toast is shown even when the URL list is restored from saved state.
		showToastView("Loading images...", Toast.LENGTH_LONG);
		/*
		 * Saved instance states
		 */
		if (savedInstanceState != null) {
			// A null saved list, saved before metadata arrived, triggers a fresh fetch below.
			mImageUrls = savedInstanceState.getStringArrayList(SAVED_DATA_KEY);
		}
		/*
		 * Saved instance state doesn't contain any information populate new 
		 */
		if (null == mImageUrls) {
			/*
			 * Fetch the metadata
			 */
			new Thread(getMetadata).start();
		} else {
			/*
			 * Show the restored image URLs
			 */
			mUiHandler.obtainMessage(UIHandler.ID_METADATA_DOWNLOADED, mImageUrls).sendToTarget();
		}
		/*
		 * Initialize the Airpush ad view
		 */
		mAdView = (AdView)findViewById(R.id.airpushBannerAdView);
		/*
		 * Set the banner type to "inappad" and the animation to "fade"
		 */
		mAdView.setBannerType("inappad");
		mAdView.setBannerAnimation("fade");
		mAdView.showMRinInApp(false);
		mAdView.setNewAdListener(mAirpushBannerAdListener);
 		/*
 		 * Load the ad and display on the screen 
 		 */
		mAdView.loadAd();		
	}
	/**
	 * Action bar menu item click listener
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			/*
			 * Close this activity on navigate home 
			 */
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Activity's paused callback
	 */
	@Override
	public void onPause() {
		super.onPause();
		/*
		 * cancel toast if it is being displayed
		 */
		if (null != mToast) {
			// Cancelled here so the toast does not stay on screen after the activity leaves the
			// foreground.
			mToast.cancel();
		}
	}
	/**
	 * Activity's resumed callback
	 */
	@Override
	public void onResume() {
		super.onResume();
		/*
		 * Check whether there is data network present or not 
		 */
		if (!isDataNetworkAvailable()) {
			/*
			 * Alert dialog to check internet connection 
			 */
			AlertDialog.Builder  mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			// Shown on every resume while offline. Since it cannot be cancelled, OK is the only
			// way out, and OK finishes the activity.
			mAlertDialog.setTitle(getString(R.string.internet_alert_dialog_title));
			mAlertDialog.setMessage(getString(R.string.internet_alert_dialog_message));
			mAlertDialog.setCancelable(false);
			mAlertDialog.setPositiveButton(getString(R.string.internet_alert_dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					/*
					 * Close the dialog
					 */
					dialog.dismiss();	
					/*
					 * Now finish this activity
					 */
					finish();
				}
			});
			/*
			 * Show alert dialog
			 */
			mAlertDialog.show();
		}
		/*
		 * Poll fish service
		 */
		PollFish.init(this, getString(R.string.pollfish_api_key), Position.BOTTOM_LEFT, 5);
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
	 * Save instance states
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mImageUrls may still be null here; the restore path treats null as "fetch again".
		outState.putStringArrayList(SAVED_DATA_KEY, mImageUrls);
	}
	/**
	 * 	Click listener for grid item click
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
		/*
		 * Check whether there is data network present or not 
		 */
		if (!isDataNetworkAvailable()) {
			/*
			 * Alert dialog to check internet connection 
			 */
			AlertDialog.Builder  mAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
			// Unlike the dialog in onResume, OK only dismisses, and no download starts.
			mAlertDialog.setTitle(getString(R.string.internet_alert_dialog_title));
			mAlertDialog.setMessage(getString(R.string.internet_alert_dialog_message));
			mAlertDialog.setCancelable(false);
			mAlertDialog.setPositiveButton(getString(R.string.internet_alert_dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					/*
					 * Close the dialog
					 */
					dialog.dismiss();						
				}
			});
			/*
			 * Show alert dialog
			 */
			mAlertDialog.show();
			return;
		}
		/*
		 * Animate the grid item view 
		 */
		final Animation grow = new ScaleAnimation(0.7f, 1.0f, 0.7f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		grow.setDuration(75);
		grow.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// A download already under way shows its dialog; a second tap starts none.
				if (mProgressDialog.isShowing()) {
					return;
				}
				// The URL is read only after both animations end, about 150 ms after the click.
				// position indexes mImageUrls directly.
				mSelectedImage = mImageUrls.get(position);
				/*
				 * Downloading new image to the application directory 
				 */
				showDownloadingDialog();
				try {
					new Thread(downloadImage).start();
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Shrinks the item to 70% about its centre. On end it grows back, and only then does the
		// download start.
		final Animation shrink = new ScaleAnimation(1.0f, 0.7f, 1.0f, 0.7f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		shrink.setDuration(75);
		shrink.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				view.startAnimation(grow);
			}
		});
		view.startAnimation(shrink);		
	}
	/**
	 * Show downloading dialog
	 */
	private void showDownloadingDialog() {
		if (null != mProgressDialog) {
			mProgressDialog.show();
		}
	}	    
	/**
	 * Dismiss downloading dialog
	 */
	private void dismissDownloadingDialog() {
		// The isShowing check makes a second call a no-op.
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}		
	/**
	 * This is an UI based Handler to handle incoming messages from background threads
	 */
	public class UIHandler extends Handler {
		
		/**
		 * ID for metadata downloaded message
		 */
		public static final int ID_METADATA_DOWNLOADED = 0;	
		/**
		 * Handle message
		 */
		public void handleMessage(Message msg) {
			// Only ID_METADATA_DOWNLOADED is acted on; other codes pass straight to the
			// superclass.
			switch(msg.what) {
			case ID_METADATA_DOWNLOADED:
				// A null list leaves the grid and adapter unchanged.
				if (null != msg.obj) {
					/*
					 * Set the image URLs
					 */
					mImageUrls = (ArrayList<String>) msg.obj;
					/*
					 * Initialize the adapter
					 */
					mAdapter = new StaggeredAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, mImageUrls);
					/*
					 * Set adapter to the grid view
					 */
					mGridView.setAdapter(mAdapter);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
    }		
	/**
	 * Is any data network active
	 * @return true if an active network exists, otherwise false
	 */
	private boolean isDataNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network; any non-null result
		// counts as available.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null) {
			return true;
		}
		return false;
	}	
	/**
	 * Show toast view
	 * @param text message to show
	 * @param duration display duration
	 */
	private void showToastView(CharSequence text, int duration) {
		if (null != mToast) {
			mToast.cancel();
		}
		// The previous toast is cancelled above, so messages replace each other instead of
		// queueing.
		mToast = Toast.makeText(getBaseContext(), text, duration);
		mToast.show();
	}	
}
