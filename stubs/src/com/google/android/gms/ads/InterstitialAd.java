// Stand-in for Google Mobile Ads (Play services ads, not served by a registry): plain objects, no ads are
// fetched or shown. Only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;

/** Loads at once; show() displays nothing and reports the ad as closed. */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (adListener != null) {
                adListener.onAdClosed();
            }
        }
    }
}
