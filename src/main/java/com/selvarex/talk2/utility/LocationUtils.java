package com.selvarex.talk2.utility;

import android.content.Context;
import android.util.DisplayMetrics;

import com.selvarex.talk2.R;

/**
 * Utility helpers for location services
 */
public class LocationUtils {

    /**
     * Gets an appropriate static map url given a latitude and longitude.
     * Resolution is dependent on the device's resolution, and will be half the width or height (whichever is smaller)
     *
     * @param context
     * @param lat latitude
     * @param lng longitude
     * @return an appropriate static map url
     */
    public static String buildStaticMapUrl(Context context, double lat, double lng) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxResolution;
        // Half the shorter screen side gives a square map. For example, 1080x1920 gives 540, so
        // the size is 540x540.
        if(metrics.heightPixels < metrics.widthPixels) {
            maxResolution = metrics.heightPixels / 2;
        }
        else{
            maxResolution = metrics.widthPixels / 2;
        }
        String gmapApiKey = context.getResources().getString(R.string.gmap_api_key);
        // %7C is an encoded "|", so the marker is red, labeled C, and placed at lat,lng.
        String url="https://maps.googleapis.com/maps/api/staticmap?markers=color:red%7Clabel:C%7C" +
        lat + "," + lng +
        "&size=" + maxResolution + "x" + maxResolution + "&sensor=false&key=" + gmapApiKey;
        return url;
    };
}
