/*
 * Checks whether the device has a connected network, and fetches a URL's whole response body into
 * memory. ImageLoader calls readBytes for each photo it decodes, and a null result from readBytes
 * means no photo.
 */
package com.talvelor.screen.flickr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network helpers for the Flickr requests and the photo downloads
 */
public class FlickrURLConnector {
    private static final String TAG = "FlickrURLConnector";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A missing active network (null) counts as offline, the same as one that exists but is
        // not connected.
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * @return the whole response body, or null when the request fails or is not answered with 200
     */
    public static ByteArrayOutputStream readBytes(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both the connect and the read give up after 30 seconds, so a stalled server ends in
            // the catch block with null instead of blocking the calling thread.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            // getResponseCode sends the request. Any status other than 200, such as a 404 for a
            // photo deleted on the server, gives null with no body read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Copies the body in 8 KB chunks until end of stream. The whole body is held in memory
            // before anything is decoded.
            while ((count = is.read(buffer)) != -1) {
                baos.write(buffer, 0, count);
            }
            is.close();
            return baos;
        } catch (Exception e) {
            Log.e(TAG, "Error reading " + url, e);
            return null;
        } finally {
            // The connection is disconnected on every path, including the early return and the
            // catch.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
