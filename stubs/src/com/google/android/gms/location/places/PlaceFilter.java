// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceFilter (the app
// only passes null).
package com.google.android.gms.location.places;

public final class PlaceFilter {
}
