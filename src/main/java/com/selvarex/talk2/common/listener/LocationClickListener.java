/*
 * Opens the coordinates kept in a view's tag as a geo URI in whichever app handles it, labelled
 * with those same coordinates; long clicks are left unconsumed.
 */
package com.selvarex.talk2.common.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class LocationClickListener implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public void onClick(View view) {
        // Parse the "lat,lon" coordinates from the tag
        String coordinates = (String) view.getTag();
        String[] coords = coordinates.split(",");
        // The tag must be "lat,lon", so "48.1,11.5" gives geo:48.1,11.5?q=48.1%2C11.5&z=16.
        double lat = Double.parseDouble(coords[0]);
        double lon = Double.parseDouble(coords[1]);
        String coordinatesGeo = "geo:" + lat + "," + lon;

        // Open the location in a maps app
        String label = lat + "," + lon;
        String query = coordinatesGeo + "?q=" + Uri.encode(label);
        String url = query + "&z=16";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        view.getContext().startActivity(intent);
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

}
