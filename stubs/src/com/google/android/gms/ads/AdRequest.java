// Stand-in for Google Mobile Ads (Play services ads, not served by a registry): plain objects, no ads are
// fetched or shown. Only the members the app calls.
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
