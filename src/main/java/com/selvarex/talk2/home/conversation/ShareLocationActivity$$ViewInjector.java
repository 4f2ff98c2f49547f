/*
 * Connects ShareLocationActivity's view fields and click handlers. inject casts and stores the
 * views that finder.a returns for four layout ids. It makes both the send container and the send
 * icon call doSendLocation when tapped. reset sets the same four fields back to null.
 */
package com.selvarex.talk2.home.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ShareLocationActivity$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final ShareLocationActivity target, Object source) {
        View view;
        // The same view is stored and also given a listener, so the cast on the next line must
        // match the view's type in the layout, or a ClassCastException is thrown.
        view = finder.a(source, R.id.brandx_activity_share_location_send_location_container, "field 'mSendLocationContainer' and method 'doSendLocation'");
        target.sendLocationContainer = (ViewGroup) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clicked) {
                target.doSendLocation();
            }
        });

        // This is a second tap target for the same doSendLocation, so tapping either the container
        // or the icon sends the current location.
        view = finder.a(source, R.id.brandx_activity_share_location_send_location_icon, "field 'mSendLocationIcon' and method 'doSendLocation'");
        target.sendLocationIcon = (ImageButton) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View clicked) {
                target.doSendLocation();
            }
        });

        target.recyclerView = (RecyclerView) finder.a(source, R.id.brandx_activity_share_location_nearby_list, "field 'mRecyclerView'");
        target.accuracyTextView = (TextView) finder.a(source, R.id.brandx_activity_share_location_accurate_to_textview, "field 'mAccuracyTextView'");
    }

    /**
     * This only clears the four references; the click listeners set in inject stay on the views.
     */
    public static void reset(ShareLocationActivity target) {
        target.sendLocationContainer = null;
        target.sendLocationIcon = null;
        target.recyclerView = null;
        target.accuracyTextView = null;
    }
}
