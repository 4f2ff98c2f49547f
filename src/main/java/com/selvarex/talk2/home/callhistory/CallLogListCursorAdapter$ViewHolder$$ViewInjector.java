/*
 * Binds the five view fields of CallLogListCursorAdapter.ViewHolder to their views in a call log
 * row by resource id. Every lookup is required, so a layout without one of these ids fails at bind
 * time, and the error names the field. reset sets every field back to null.
 */
package com.selvarex.talk2.home.callhistory;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallLogListCursorAdapter$ViewHolder$$ViewInjector {
    /**
     * The source is the row view passed in from the ViewHolder constructor.
     */
    public static void inject(ButterKnife.Finder finder, final CallLogListCursorAdapter.ViewHolder target, Object source) {
        target.displayName = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_name, "field 'displayName'");
        target.displayNumber = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_number, "field 'displayNumber'");
        target.type = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_type, "field 'type'");
        target.timestamp = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_timestamp, "field 'timestamp'");
        target.contactImage = (ImageView) finder.findRequiredView(source, R.id.brandx_list_item_call_log_imageview_contactimage, "field 'contactImage'");
    }

    public static void reset(CallLogListCursorAdapter.ViewHolder target) {
        target.displayName = null;
        target.displayNumber = null;
        target.type = null;
        target.timestamp = null;
        target.contactImage = null;
    }
}
