// Stand-in for Google Play services' com.google.android.gms.location.FusedLocationProviderApi (only
// the members the app uses). There is no location engine: the host hands a location on with
// setLocation(), which becomes the last location and goes to every registered listener on the
// main thread.
package com.google.android.gms.location;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class FusedLocationProviderApi {

    private static Location lastLocation;
    private static final List<LocationListener> listeners = new ArrayList<>();

    /** Sets the device location (host side); null clears it. */
    public static void setLocation(Location location) {
        synchronized (listeners) {
            lastLocation = location;
            if (location != null) {
                for (LocationListener listener : listeners) {
                    deliver(listener, location);
                }
            }
        }
    }

    public Location getLastLocation(GoogleApiClient client) {
        synchronized (listeners) {
            return lastLocation;
        }
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
            // A known location is reported at once, as a first fix
            if (lastLocation != null) {
                deliver(listener, lastLocation);
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private static void deliver(final LocationListener listener, final Location location) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    if (!listeners.contains(listener)) {
                        return;
                    }
                }
                listener.onLocationChanged(location);
            }
        });
    }
}
