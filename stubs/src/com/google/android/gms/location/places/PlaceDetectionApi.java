// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceDetectionApi (only
// the members the app uses). There is no places service: the host gives the places around
// (setPlacesAround), and the current place's likely candidates are those of them within NEAR_METRES
// of the device's last location, nearest first, each likelier the nearer it is.
package com.google.android.gms.location.places;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlaceDetectionApi {

    static final float NEAR_METRES = 1000;

    private static final List<Place> around = new ArrayList<>();

    /** The places that the host's map knows around the device (host side). */
    public static synchronized void setPlacesAround(List<? extends Place> places) {
        around.clear();
        around.addAll(places);
    }

    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        final Location here = LocationServices.FusedLocationApi.getLastLocation(client);
        List<Place> near = new ArrayList<>();
        synchronized (PlaceDetectionApi.class) {
            for (Place place : around) {
                if (here != null && distance(here, place) <= NEAR_METRES) {
                    near.add(place);
                }
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(distance(here, a), distance(here, b));
            }
        });
        // Each candidate weighs NEAR_METRES less its distance; the likelihoods share 1 by weight.
        float total = 0;
        for (Place place : near) {
            total += NEAR_METRES - distance(here, place);
        }
        List<PlaceLikelihood> likelihoods = new ArrayList<>();
        for (final Place place : near) {
            final float likelihood = total > 0 ? (NEAR_METRES - distance(here, place)) / total : 1f / near.size();
            likelihoods.add(new PlaceLikelihood() {
                @Override
                public Place getPlace() {
                    return place;
                }

                @Override
                public float getLikelihood() {
                    return likelihood;
                }
            });
        }
        return new PendingResult<>(new PlaceLikelihoodBuffer(likelihoods));
    }

    private static float distance(Location here, Place place) {
        float[] metres = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                place.getLatLng().latitude, place.getLatLng().longitude, metres);
        return metres[0];
    }
}
