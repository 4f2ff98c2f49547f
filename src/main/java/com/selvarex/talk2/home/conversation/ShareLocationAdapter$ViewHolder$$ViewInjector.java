/*
 * Fills a ShareLocationAdapter$ViewHolder's three fields from its row view, casting each result of
 * finder.a to TextView or ViewGroup. reset sets the fields back to null.
 */
package com.selvarex.talk2.home.conversation;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ShareLocationAdapter$ViewHolder$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final ShareLocationAdapter$ViewHolder target, Object source) {
        // These casts must match the view types in the list-item layout, or inject throws
        // ClassCastException.
        target.placeName = (TextView) finder.a(source, R.id.brandx_activity_share_location_list_item_placename, "field 'placeName'");
        target.placeAddress = (TextView) finder.a(source, R.id.brandx_activity_share_location_list_item_placeaddress, "field 'placeAddress'");
        target.placeContainer = (ViewGroup) finder.a(source, R.id.brandx_activity_share_location_list_item_parentlayout, "field 'placeContainer'");
    }

    public static void reset(ShareLocationAdapter$ViewHolder target) {
        target.placeName = null;
        target.placeAddress = null;
        target.placeContainer = null;
    }
}
