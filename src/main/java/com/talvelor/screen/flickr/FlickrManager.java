/*
 * Fetches the photo list of one Flickr photoset and turns each entry into a direct link to its
 * original-size image. getMetadata reads the API key and photoset id from string resources into
 * static fields and builds the request URL. It downloads the response through FlickrURLConnector
 * only when the device is online, then parses the JSON. Whatever list results, possibly empty, is
 * both posted to the given Handler as message 0 and returned, so callers can take the result
 * either way.
 */
package com.talvelor.screen.flickr;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dranezo.nature.lock.screens.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for managing a connection to the Flickr API to obtain the original
 * image URLs of the configured photoset.
 */
public class FlickrManager {
    private static final String TAG = "FlickrManager";

    /**
     * Static and rewritten from resources at the start of every getMetadata call, not at class
     * load, so it is only meaningful during or after a call.
     */
    private static String API_KEY;

    private static String PHOTOSET_ID;

    private static final String FLICKR_BASE_URL = "https://api.flickr.com/services/rest/" +
            "?method=";

    private static final String GET_PHOTOS_STRING = "flickr.photosets.getPhotos";

    private static final String PHOTOSET_ID_STRING = "&photoset_id=";
    private static final String API_KEY_STRING = "&api_key=";
    private static final String EXTRAS_STRING = "&extras=original_format";

    private static final String FORMAT_STRING = "&format=json&nojsoncallback=1";
    private static final String NO_JSON_CALLBACK_STRING = "&extras=original_format";


    public static ArrayList<String> getMetadata(Handler uih, Context mContext) {
        API_KEY = mContext.getString(R.string.flickr_api_key);
        PHOTOSET_ID = mContext.getString(R.string.flickr_photoset_id);
        String photoset_url = FLICKR_BASE_URL + GET_PHOTOS_STRING + PHOTOSET_ID_STRING +
                PHOTOSET_ID + API_KEY_STRING + API_KEY + EXTRAS_STRING +
                FORMAT_STRING + NO_JSON_CALLBACK_STRING;
        ArrayList<String> tmp = new ArrayList<>();

        Message msg;
        try {
            String jsonString = null;
            // When offline, jsonString stays null and is passed to the parser as is, so no URLs
            // are added.
            if (FlickrURLConnector.isOnline(mContext)) {
                ByteArrayOutputStream baos = FlickrURLConnector.readBytes(photoset_url);
                jsonString = baos.toString();
            }

            try {
                JSONObject jobj = new JSONObject(jsonString);
                JSONObject photos = jobj.getJSONObject("photoset");
                JSONArray imageJSONArray = photos.getJSONArray("photo");

                for (int i = 0; i < imageJSONArray.length(); i++) {
                    JSONObject item = imageJSONArray.getJSONObject(i);
                    // Joins farm, server, id, originalsecret and originalformat; for id 987,
                    // secret abc and format jpg the file part is 987_abc_o.jpg. A missing key
                    // throws JSONException, which ends the loop but keeps the URLs already added.
                    String imageUrl = "http://farm" + item.getString("farm") + ".staticflickr.com/" +
                            item.getString("server") + "/" + item.getString("id") + "_" +
                            item.getString("originalsecret") + "_o." + item.getString("originalformat");
                    tmp.add(imageUrl);
                }
            } catch (JSONException e) {
                Log.e(TAG, "Error getting JSON data", e);
            }
        } catch (NullPointerException npe) {
            Log.e(TAG, "Error getting JSON data", npe);
        }
        // Runs after both catch blocks, so the handler receives message 0 even when fetching or
        // parsing failed. The message carries the same list instance that is returned, so the
        // handler and the caller share it.
        msg = Message.obtain(uih, 0);
        msg.obj = tmp;
        if (msg != null) {
            uih.sendMessage(msg);
        }
        return tmp;
    }
}
