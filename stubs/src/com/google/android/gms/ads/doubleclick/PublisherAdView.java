// Stand-in for Google Mobile Ads (Play services ads, not served by a registry): plain objects, no ads are
// fetched or shown. Only the members the app calls.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

/** An empty view; a request "loads" at once and nothing is drawn. */
public final class PublisherAdView extends View {
    public PublisherAdView(Context context) {
        super(context);
    }

    /** No ad is ever shown, so the view takes no room (a plain View would fill its parent). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void loadAd(PublisherAdRequest request) {
    }

    public boolean isLoading() {
        return false;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
