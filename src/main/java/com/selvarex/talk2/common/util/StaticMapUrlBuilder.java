/*
 * Builds a static map image URL for one point, sized to a square half the screen's shorter side,
 * with a red marker labelled C and the API key taken from resources.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.selvarex.talk2.R;

public final class StaticMapUrlBuilder {
    public static String buildStaticMapUrl(Context context, double latitude, double longitude) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int size;

        // Example: a 1080x1920 portrait screen gives size 540, so the URL asks for 540x540; in
        // landscape the result is the same.
        if (height < width) {
            size = height / 2;
        } else {
            size = width / 2;
        }

        StringBuilder urlBuilder = new StringBuilder();

        // %7C is an encoded vertical bar that separates the marker style parts from the location.
        urlBuilder.append("https://maps.googleapis.com/maps/api/staticmap?")
                .append("markers=color:red%7C")
                .append("label:C%7C")
                .append(latitude)
                .append(",")
                .append(longitude)
                .append("&size=").append(size).append("x").append(size)
                .append("&sensor=false")
                .append("&key=")
                .append(context.getResources().getString(R.string.gmap_api_key));

        return urlBuilder.toString();
    }
}
