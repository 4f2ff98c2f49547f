// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceDetectionApi (only
// the members the app uses). There is no places service here, so no nearby place is found.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.Collections;

public class PlaceDetectionApi {

    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(GoogleApiClient client, PlaceFilter filter) {
        return new PendingResult<>(new PlaceLikelihoodBuffer(Collections.<PlaceLikelihood>emptyList()));
    }
}
