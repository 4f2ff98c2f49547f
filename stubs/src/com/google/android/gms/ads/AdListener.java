// Stand-in for Google Mobile Ads (Play services ads, not served by a registry): plain objects, no ads are
// fetched or shown. Only the members the app calls.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called when a shown interstitial is closed. */
    public void onAdClosed() {
    }
}
