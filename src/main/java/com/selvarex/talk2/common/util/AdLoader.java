/*
 * Builds a default ad request with no options set and starts loading it into the given
 * interstitial ad.
 */
package com.selvarex.talk2.common.util;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdLoader {
    public static void loadInterstitial(InterstitialAd interstitial) {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        interstitial.loadAd(adRequest);
    }
}
