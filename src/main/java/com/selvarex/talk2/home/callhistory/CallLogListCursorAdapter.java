/*
 * A CursorAdapter that renders one call log row per cursor row. It shows the contact name and
 * photo from contactsByNumber, falling back to the raw number, and it sets the call type text and
 * icon from the row's status and formats the timestamp. The contactsByNumber map is filled in by
 * CallListFragment when contacts finish loading. Each row's ViewHolder is made once in newView,
 * kept in the view tag, and reused in bindView.
 */
package com.selvarex.talk2.home.callhistory;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.CallLogModel;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.database.table.CallLogTable;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.widget.CircleTransform;

import java.util.HashMap;

public class CallLogListCursorAdapter extends CursorAdapter {

    private final static String logTag = CallLogListCursorAdapter.class.getSimpleName();

    private LayoutInflater layoutInflater;

    /**
     * Package-private so CallListFragment can replace it. Keys are normalized phone numbers, and
     * each value's label holds a photo URI. It starts empty, so rows show bare numbers until
     * contacts load.
     */
    HashMap<String, CustomContactModel> contactsByNumber;

    public CallLogListCursorAdapter(Context c, LayoutInflater inflater) {
        // The adapter starts with no cursor and registers a content observer, so changes to the
        // cursor's data are picked up.
        super(c, null, android.support.v4.widget.CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        layoutInflater = inflater;
        contactsByNumber = new HashMap<String, CustomContactModel>();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.brandx_list_item_call_log, null);

        // The holder looks up the row's views once; bindView then reaches them through the tag
        // instead of searching again.
        ViewHolder viewHolder = new ViewHolder(this, view);

        view.setTag(viewHolder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder rowViewHolder = (ViewHolder) view.getTag();

        CallLogModel callLogModel = new CallLogModel(cursor);

        String phoneNumber = callLogModel.virtualNumber;

        // The number is normalized the same way as the map keys built in
        // CallListFragment.onLoadFinished.
        String key = Utility.normalizePhoneNumber(phoneNumber);

        CustomContactModel cc = contactsByNumber.get(key);

        String displayName = null;

        // Without a matching contact, or when the contact's name is blank, the row shows the raw
        // number in both text fields.
        if (cc != null && !TextUtils.isEmpty(cc.displayName)) {
            displayName = cc.displayName;
        } else {
            displayName = phoneNumber;
        }

        Picasso picasso = Picasso.with(context);

        String key2 = Utility.normalizePhoneNumber(phoneNumber);

        CustomContactModel cc2 = contactsByNumber.get(key2);

        // A null URI makes Picasso show the placeholder avatar.
        String imageUri = null; //the default

        if (cc2 != null && !TextUtils.isEmpty(cc2.label)) {
            imageUri = cc2.label;
        }

        picasso.load(imageUri)
                .placeholder(R.drawable.brandx_avatar_single_icon)
                .transform(CircleTransform.getInstance())
                .into(rowViewHolder.contactImage, null);

        rowViewHolder.displayName.setText(displayName);
        rowViewHolder.displayNumber.setText(phoneNumber);

        if (CallLogTable.missedStatus.equals(callLogModel.messageType)) {

            // A null count or "1" gives the singular label; any other count replaces each "?" in
            // the plural string, so a count of 3 puts "3" where the "?" was.
            if (callLogModel.count == null || callLogModel.count.equals("1")) {
                rowViewHolder.type.setText(R.string.talk_string_call_logs_missed_call);
            } else {
                rowViewHolder.type.setText(context.getResources().getString(R.string.talk_string_call_logs_missed_calls_multiple).replace("?", callLogModel.count));
            }

            // The icon is cleared because a recycled row may still carry the incoming or outgoing
            // icon from an earlier bind.
            rowViewHolder.type.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rowViewHolder.type.setTextAppearance(context, R.style.brandx_style_typography_timestamp_active_);

        } else if (CallLogTable.incomingStatus.equals(callLogModel.messageType)) {

            rowViewHolder.type.setText(R.string.talk_string_call_logs_inbound_call);
            rowViewHolder.type.setTextColor(context.getResources().getColor(R.color.brandx_color_warm_gray));

            rowViewHolder.type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.brandx_calllogs_receivedcall_icon), null, null, null);
        } else if (CallLogTable.outgoingStatus.equals(callLogModel.messageType)) {

            rowViewHolder.type.setText(R.string.talk_string_call_logs_outbound_call);
            rowViewHolder.type.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.brandx_calllogs_outboundcall_icon), null, null, null);
            rowViewHolder.type.setTextColor(context.getResources().getColor(R.color.brandx_color_warm_gray));
        }

        // The stored timestamp is a string parsed as a double, so a non-numeric value throws
        // NumberFormatException here.
        rowViewHolder.timestamp.setText(Utility.formatTimestamp(Double.valueOf(callLogModel.timestamp)));
    }

    // Views are bound by CallLogListCursorAdapter$ViewHolder$$ViewInjector
    static class ViewHolder {

        /**
         * The holder keeps the adapter that created it.
         */
        final CallLogListCursorAdapter adapter;

        TextView displayName;

        TextView displayNumber;

        TextView type;

        TextView timestamp;

        ImageView contactImage;

        ViewHolder(CallLogListCursorAdapter adapter, View view) {
            this.adapter = adapter;
            ButterKnife.inject(this, view);
        }

    }
}
