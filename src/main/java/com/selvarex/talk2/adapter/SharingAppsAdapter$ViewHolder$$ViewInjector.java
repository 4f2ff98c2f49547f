package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class SharingAppsAdapter$ViewHolder$$ViewInjector {

    /** Binds the holder's views, looked up in the given source.
     *  @param finder Looks up the views in the source
     *  @param target The view holder whose fields are set
     *  @param source The item view that holds the views
     */
    public static void inject(final ButterKnife.Finder finder, final SharingAppsAdapter$ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131362126, "field 'mAppNameTextView'");
        target.appName = (TextView) view;
        view = finder.findRequiredView(source, 2131362125, "field 'mAppIconImageView'");
        target.appIcon = (ImageView) view;
    }

    public static void reset(SharingAppsAdapter$ViewHolder target) {
        target.appName = null;
        target.appIcon = null;
    }
}
