// Stand-in for Google Play services' com.google.android.gms.location.places.PlaceLikelihoodBuffer
// (only the members the app uses).
package com.google.android.gms.location.places;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceLikelihoodBuffer implements Iterable<PlaceLikelihood> {

    private final List<PlaceLikelihood> likelihoods;

    public PlaceLikelihoodBuffer(List<PlaceLikelihood> likelihoods) {
        this.likelihoods = new ArrayList<>(likelihoods);
    }

    @Override
    public Iterator<PlaceLikelihood> iterator() {
        return likelihoods.iterator();
    }

    /**
     * Release here only empties this copied list, so a later iteration yields nothing; the real
     * buffer frees its underlying data holder.
     */
    public void release() {
        likelihoods.clear();
    }
}
