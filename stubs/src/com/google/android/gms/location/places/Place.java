// Stand-in for Google Play services' com.google.android.gms.location.places.Place (only the members
// the app uses).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();

    Place freeze();
}
