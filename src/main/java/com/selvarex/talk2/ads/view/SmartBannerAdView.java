package com.selvarex.talk2.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Banner slot that holds one PublisherAdView filling its width; callers load, resume, pause and
 * destroy the ad through getPublisherAdView().
 */
public class SmartBannerAdView extends FrameLayout {

    private final PublisherAdView publisherAdView;

    public SmartBannerAdView(Context context) {
        this(context, null);
    }

    public SmartBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        publisherAdView = new PublisherAdView(context);
        addView(publisherAdView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final PublisherAdView getPublisherAdView() {
        return publisherAdView;
    }
}
