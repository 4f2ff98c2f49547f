// Stand-in for Google Play services' com.google.android.gms.maps.model.MarkerOptions (only the
// members the app uses).
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }
}
