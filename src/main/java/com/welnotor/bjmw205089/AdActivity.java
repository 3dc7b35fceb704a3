/*
 * Shows one full-screen ad, whose kind onCreate picks from the launching intent's action and a
 * string extra: an MRAID web view interstitial, an app wall dialog, a VPAID video layout or an
 * overlay. The comparison strings are built at run time by decodeString from the encodedData
 * table. The inner handler drives what follows: message 0 swaps in the loaded web view, -3 closes
 * the activity, and -4 closes it and reports an error. onDestroy notifies AdConfig's listener and
 * asks Main to delete the stored ad JSON for the shown type. It then tears down the static web
 * view.
 */
package com.welnotor.bjmw205089;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AdActivity extends Activity {
    /**
     * Set only in the app wall branch; onBackPressed dismisses it together with the progress
     * dialog.
     */
    private AppWallDialog appWall;
    /**
     * Detached from its parent and emptied in onPause whenever it is not null.
     */
    private VpaidLayout vpaidLayout;
    /**
     * The intent.
     */
    private Intent intent;
    /**
     * The ad target.
     */
    private String adTarget;
    /**
     * The progress dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * The frame layout.
     */
    private FrameLayout frameLayout;
    /**
     * The ad web view.
     */
    private static WebView adWebView;
    /**
     * The overlay.
     */
    private OverlayView overlay;
    /**
     * The ad type.
     */
    private AdConfig.AdType adType;
    /**
     * Whether the ad activity is running.
     */
    private static boolean running = false;

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup reaches the catch at the end of onCreate, which finishes the
        // activity, so a failed setup never leaves a half-built ad on screen.
        try {

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Set before the ad type is chosen. isActive reports it, and onDestroy clears it.
            running = true;

            intent = getIntent();
            String action = intent.getAction();
            // A null action, or a null adTarget that reaches a comparison, throws here or below,
            // and the outer catch then finishes the activity.
            adTarget = intent.getStringExtra(decodeString(encodedData[111], encodedData[27] - 1, offset + 1));

            if (action.equals(decodeString(encodedData[111] + 1, 44, 211)) && adTarget.equalsIgnoreCase(decodeString(encodedData[121], encodedData[0], encodedData[115]))) {

                adType = AdConfig.AdType.interstitial;
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                // The web view is built now but shown only when the handler receives message 0.
                // That message dismisses this dialog and sets frameLayout as the content view.
                progressDialog = ProgressDialog.show(this, null, decodeString(encodedData[142], encodedData[32], 152));
                frameLayout = new FrameLayout(this);
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                frameLayout.setLayoutParams(frameLayoutParams);
                // Kept in a static field so onDestroy can stop and destroy it. Its content comes
                // from AdUtils, which onDestroy also clears.
                adWebView = new MraidView(this, AdUtils.getAdContent(), handler);
                adWebView.setLayoutParams(frameLayoutParams);
                frameLayout.addView(adWebView);

            }
            else if (action.equals(decodeString(-encodedData[45], encodedData[27] - 1, 198)) && adTarget.equalsIgnoreCase(decodeString(-encodedData[117], encodedData[23], -encodedData[92]))) {//Appwall

                adType = AdConfig.AdType.appwall;
                AppWallLoader.load(this);
                try {
                    // The hardware acceleration flag exists from API 11. Any failure while setting
                    // it is ignored so the app wall still opens.
                    if(Build.VERSION.SDK_INT>=11)
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
                } catch (Throwable t) {}

                progressDialog = ProgressDialog.show(this, null, decodeString(encodedData[144], encodedData[32], 166));
                appWall = new AppWallDialog(this, progressDialog);
                // Unlike the interstitial, the listener hears onAdShowing at once here rather than
                // from handler message 0.
                if (AdConfig.getAdListener() != null)
                    AdConfig.getAdListener().onAdShowing();
            }
            else if(action.equals(decodeString(encodedData[111] - 1, -encodedData[180], 142))) {//Video

                progressDialog = ProgressDialog.show(this, null, decodeString(encodedData[142], encodedData[32], 152));
                adType = AdConfig.AdType.video;
                // adTarget is overwritten with a decoded value so that the video comparison in
                // onBackPressed matches this activity.
                adTarget = decodeString(encodedData[121], -encodedData[45], offset & 0x3be);
                try {
                    running = true;
                    getWindow().setFormat(PixelFormat.TRANSLUCENT);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    Uri uri = intent.getData();

                    new StringBuilder().append(decodeString(encodedData[217] + 1, encodedData[23], -encodedData[1])).append(uri);
                    AdLogger.log();
                    // API 18 added USER_LANDSCAPE, which lets either landscape side follow the
                    // sensor while honouring the user's rotation lock. Older releases get fixed
                    // landscape.
                    if (Build.VERSION.SDK_INT >= 18) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    requestWindowFeature(Window.FEATURE_NO_TITLE);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    XmlParser parser = ParserFactory.getParser();
                    // The layout takes the intent's data URI as its source and the progress dialog
                    // to manage. Any failure from here on is logged and ends the activity.
                    VpaidLayout layout = new VpaidLayout(this, parser, handler, uri, null, progressDialog);
                    FrameLayout.LayoutParams contentView = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    contentView.setMargins(0,0,0,0);
                    layout.setLayoutParams(contentView);
                    setContentView(layout);
                    layout.start();
                }
                catch (Exception e) {
                    AdLogger.logError(decodeString(-encodedData[4], -encodedData[45], encodedData[38] + 1), e);
                    finish();
                }
            }
            else if (adTarget.equals(decodeString(encodedData[121] - 1, encodedData[217] + 1, 163)) || adTarget.equals(decodeString(encodedData[121], encodedData[46], encodedData[55])) || adTarget.equals(decodeString(encodedData[121], encodedData[46], 148)) || adTarget.equals(decodeString(encodedData[121], encodedData[46], 150))) {

                // Four decoded target values select the overlay. The same four comparisons appear
                // in onUserLeaveHint and onBackPressed and must be changed together.
                adType = AdConfig.AdType.overlay;
                if (overlay == null) {
                    overlay = new OverlayView(this);
                }

            } else
                finish();
        }
        catch (Exception e) {
            finish();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onUserLeaveHint()
     */
    @Override
    protected void onUserLeaveHint() {
        try {
            // When the user leaves, for example with Home, an overlay ad is dismissed and the
            // activity finishes. The other ad types keep running.
            if (adTarget != null && (adTarget.equals(decodeString(encodedData[121] - 1, encodedData[217] + 1, 163)) || adTarget.equals(decodeString(encodedData[121], encodedData[46], encodedData[55])) || adTarget.equals(decodeString(encodedData[121], encodedData[46], 148)) || adTarget.equals(decodeString(encodedData[121], encodedData[46], 150))))
            {
                if (overlay != null)
                    overlay.dismiss();
                finish();
            }
        }
        catch (Exception e) {
            finish();
        }
        super.onUserLeaveHint();
    }

    /** {@inheritDoc} */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Dismisses the progress dialog and detaches the video layout.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (progressDialog != null)
                progressDialog.dismiss();

            try {
                // Detaching the video layout from its parent and clearing its children releases
                // its views. A null parent throws, and the inner catch only logs it.
                if ((vpaidLayout!=null) ) {
                    ViewGroup group = (ViewGroup) vpaidLayout.getParent();
                    group.removeView(vpaidLayout);
                    vpaidLayout.removeAllViews();
                    AdLogger.logMessage(decodeString(-encodedData[74], encodedData[142], 113));
                }
            } catch (Exception e) {
                byte seed = encodedData[142];
                AdLogger.logException(decodeString(-encodedData[186], seed, seed | 0xc5), e);
            }
        }
        catch (Exception e) {
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        try
        {
            // Only the app wall target closes on Back. The overlay, interstitial and video targets
            // match empty branches, and super.onBackPressed is never called, so Back does nothing
            // for them.
            if (adTarget != null && (adTarget.equals(decodeString(encodedData[121] - 1, encodedData[217] + 1, 163)) || adTarget.equals(decodeString(encodedData[121], encodedData[46], encodedData[55])) || adTarget.equals(decodeString(encodedData[121], encodedData[46], 148)) || adTarget.equals(decodeString(encodedData[121], encodedData[46], 150)))) {

            }
            else if (adTarget != null && adTarget.equals(decodeString(-encodedData[117], encodedData[23], -encodedData[92]))) {

                if (progressDialog != null)
                    progressDialog.dismiss();
                if (appWall != null)
                    appWall.dismiss();
                finish();

            } else if (adTarget != null && adTarget.equals(decodeString(encodedData[121], encodedData[0], encodedData[115]))) {

            }
            else if (adTarget != null && adTarget.equals(decodeString(encodedData[121], -encodedData[45], offset & 0x3be))) {
        }
        }
        catch (Exception e) {AdLogger.logCaught(decodeString(encodedData[23], encodedData[114], encodedData[59]), e);}
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        try {
            decodeString(encodedData[118], encodedData[23], -encodedData[4]);
            AdLogger.log();
            running = false;
            // onAdClosed fires only when onCreate chose a type. An activity finished by the
            // fallback branch leaves adType null and stays silent.
            if (AdConfig.getAdListener() != null && adType != null) 
                AdConfig.getAdListener().onAdClosed();

            // Main.main is read from a static field. When a smartwall ad is flagged, the smartwall
            // JSON is deleted and the flag reset instead of the JSON for the shown type.
            Main main = Main.main;
            if (main != null && adType != null)
            {    
                if(main.isSmartwallAd())
                {
                    main.deleteJson(AdConfig.AdType.smartwall);
                    main.setSmartWallAd(false);
                }
                else
                    main.deleteJson(adType);
            }
            else
            {
                decodeString(encodedData[217], encodedData[23], encodedData[23] | 0x32);
                AdLogger.log();
            }

            // Clearing the shared ad content and destroying the static web view keeps them from
            // outliving this activity. stopLoading and removeAllViews run before destroy.
            AdUtils.setAdContent(null);
            if (adWebView !=null)
            {
                adWebView.stopLoading();
                adWebView.removeAllViews();
                adWebView.destroy();
                adWebView = null;
            }
        }
        catch (Exception e) {AdLogger.logException(decodeString(encodedData[213], encodedData[114], 176), e);} 
        catch (Throwable t) {AdLogger.logException(decodeString(encodedData[213], encodedData[144], encodedData[23]), t);}
        // Placed after the try so the superclass teardown runs even when cleanup throws.
        super.onDestroy();
    }

    int loadCount = 0;

    /**
     * Created with the Looper of the constructing thread, the main thread for an activity, so
     * messages from MraidView or VpaidLayout are handled where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {

            switch (msg.what) {

                case 0://Show the loaded content
                    try {
                        if(progressDialog!=null)
                            progressDialog.dismiss();
                        // frameLayout is built only in the interstitial branch. Any exception
                        // while showing it finishes the activity.
                        setContentView(frameLayout);
                        if(AdConfig.getAdListener()!=null)
                            AdConfig.getAdListener().onAdShowing();
                    } catch (Exception e) {
                        finish();
                    }
                    break;

                case -3://Close the ad
                    try 
                    {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        finish();
                    } catch (Exception e) {
                        finish();
                    }
                    break;
                case -4://Loading the ad failed: close and notify the listener

                    try 
                    {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        // finish only schedules destruction, so the error callback after it still
                        // runs.
                        finish();
                        if(AdConfig.getAdListener()!=null)
                            AdConfig.getAdListener().onAdError("Error occurred while loading ad.");
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismissed by handler messages -3 and -4 whenever it is set.
     */
    Dialog dialog;

    /**
     * Static, so it answers for any instance: true from onCreate until onDestroy.
     */
    static boolean isActive() {
        return running;
    }

    /**
     * The encoded string data.
     */
    private static final byte[] encodedData = {12, -98, -45, 80, -22, -12, 1, -10, 20, -3, -12, 5, 67, -75, -12, 81,
            -81, -1, 76, -38, -35, -16, -3, 0, 1, -12, -37, 33, -36, -19, 9, -15, 11, -13, -7, 87, -81, -1, 40, -35,
            -16, -3, 0, 1, -12, -21, 3, -3, -12, 77, -67, -5, 5, -12, -37, 66, -78, -5, 6, 69, -69, -7, 1, 0, -10, 73,
            -72, 3, -10, -5, 1, -22, -24, -47, -2, 1, -5, 80, -75, -7, 76, -35, -37, 33, -36, -19, 9, -15, 11, -13, -7,
            87, -68, -1, -4, -10, 73, -82, -4, 11, -16, -2, -37, 33, -36, -19, 9, -15, 0, -7, 61, 24, -87, 1, 4, 48,
            24, -28, 10, -19, -4, 27, -12, -13, -2, 74, -56, -21, 3, -3, -12, 77, -35, -37, 66, -70, -3, -16, -3, 0,
            1, -12, 18, -1, 19, -22, 19, -20, -3, 19, -4, -5, -1, -2, -1, -12, -37, 12, -5, -7, -7, 5, 69, -16, -2,
            -2, -2, 1, 9, -22, -37, 12, -5, -7, -7, 5, 55, -2, -2, -2, -53, 19, -4, -13, -6, 9, -8, -1, 76, -75, -12,
            81, -81, -1, 76, -38, -35, -16, -3, 0, 1, -12, -17, -2, -9, 20, -13, -2, 9, -5, -5, -18, -7, 7, 9, 5, -12,
            13, -5, -28, 10, -19, -4, -5, 20, -13, -2, -2, 20, -13, -20, -3, 49, -37, 66, -71, -15, -2, 1, -5};


    /**
     * Decodes a string from {@link #encodedData}.
     *
     * @param in  determines the length of the result (30 - in)
     * @param out the first character, minus 65
     * @param len the start position in the encoded data, minus 4
     * @return the decoded string
     */
    private static String decodeString(int in, int out, int len) {
        // The result has 30 - in characters. For in = 27 there are 3: the first is out + 65, and
        // each later one reads the next byte starting at index len + 4.
        int cursor = len + 4;
        int value = out + 65;
        int length = 30 - in;
        byte[] escBuf = encodedData;
        byte[] buf = new byte[length];
        int position;
        int written;
        if (escBuf == null) {
            position = cursor;
            position++;
            value = -cursor + value - 2;
            written = 0;
        } else {
            position = cursor;
            written = 0;
        }
        // each following character is derived from the previous one and the next data byte
        while (true) {
            int next = written + 1;
            buf[written] = (byte) value;
            // Returns once length characters are written, so a length of 1 reads no data at all. A
            // length of 0 fails on the first store, and a negative length fails when the buffer is
            // allocated.
            if (next == length) {
                // The String(byte[], hibyte) constructor with hibyte 0 maps each byte b to the
                // character b & 0xFF, so values wrap modulo 256. intern returns the pooled
                // instance.
                return new String(buf, 0).intern();
            }
            byte delta = escBuf[position];
            position++;
            // Each character is the previous value minus the data byte minus 2. For example, a
            // value of 70 followed by byte -5 gives 70 + 5 - 2 = 73.
            value = -delta + value - 2;
            written = next;
        }
    }

    /**
     * The offset.
     */
    private static int offset = 41 + 164;
}
