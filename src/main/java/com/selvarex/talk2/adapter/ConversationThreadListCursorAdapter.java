/*
 * Turns a cursor of conversation messages into list rows, each holding an incoming bubble, an
 * outgoing bubble and an optional date header. newView inflates a row and stores a
 * ConversationThreadListCursorAdapter$ViewHolder in its tag. bindView reads that holder and uses
 * the timestamp column to decide whether to show a date header. It then uses the direction column
 * to pick which bubble to show and fills it. The outgoing failure icon gets the row's model as its
 * tag, which the resend listener reads and sends through the shared activity reference.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.database.model.ConversationThreadModel;
import com.selvarex.talk2.utility.Utility;

public class ConversationThreadListCursorAdapter extends CursorAdapter {

    private LayoutInflater inflater;
    /**
     * This is package-visible so the resend listener can reach the activity and call sendMessage
     * on it.
     */
    ConversationThreadFragmentActivity activity;

    public ConversationThreadListCursorAdapter(final Context context, final LayoutInflater inflater,
                                               final ConversationThreadFragmentActivity activity) {
        // The adapter starts without a cursor, so the list stays empty until one is supplied. The
        // flag makes the adapter watch that cursor for content changes.
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(2130903113, null);
        ConversationThreadListCursorAdapter$ViewHolder holder = new ConversationThreadListCursorAdapter$ViewHolder(this, view);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ConversationThreadListCursorAdapter$ViewHolder holder = (ConversationThreadListCursorAdapter$ViewHolder) view.getTag();
        // The header is hidden first because a recycled row may still show the header from the
        // item it displayed before.
        holder.timeHeaderTextView.setVisibility(View.GONE);

        String timestampString = cursor.getString(cursor.getColumnIndex("timestamp"));
        String pastHeader = null;
        String nowHeader = null;

        // Show a date header when the date differs from today (first row) or from the previous row.
        if (!"end".equals(timestampString)) {
            // The first row is compared with today. A message from today formats to the same
            // string and gets no header; one from an earlier day shows its own date.
            if (cursor.isFirst()) {
                nowHeader = Utility.formatDate(System.currentTimeMillis());

                if (timestampString != null) {
                    pastHeader = Utility.formatDate(Long.valueOf(timestampString));
                }

                if (!nowHeader.equals(pastHeader)) {
                    holder.timeHeaderTextView.setText(pastHeader);
                    holder.timeHeaderTextView.setVisibility(View.VISIBLE);
                }
            } else {
                // Later rows are compared with the row above. If the previous row formats to day A
                // and this one to day B, this row shows day B, so a header appears once at the
                // start of each day.
                nowHeader = timestampString != null ? Utility.formatDate(Long.valueOf(timestampString)) : null;
                // This steps back to read the previous row's timestamp. The moveToNext below must
                // follow, or the direction and model reads later in this method would come from
                // the wrong row.
                cursor.moveToPrevious();

                String temp = cursor.getString(cursor.getColumnIndex("timestamp"));

                if (temp != null) {
                    pastHeader = Utility.formatDate(Long.valueOf(temp));
                }

                cursor.moveToNext();

                if (nowHeader != null && !nowHeader.equals(pastHeader)) {
                    holder.timeHeaderTextView.setText(nowHeader);
                    holder.timeHeaderTextView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Only "outgoing" and "incoming" show a bubble, and each branch sets both bubbles'
        // visibility so a recycled row shows the right one.
        String direction = cursor.getString(cursor.getColumnIndex("direction"));

        if ("outgoing".equals(direction)) {
            holder.outgoingView.setVisibility(View.VISIBLE);
            holder.incomingView.setVisibility(View.GONE);

            ConversationThreadListCursorAdapter$ViewHolderOutgoing outgoingHolder = holder.outgoingHolder;
            final ConversationThreadModel model = new ConversationThreadModel(cursor);
            final String status = cursor.getString(cursor.getColumnIndex("status"));

            // Each status branch sets both indicators, so a recycled row does not keep the icon of
            // its previous message.
            if ("failed".equals(status)) {
                outgoingHolder.invalidIndicator.setVisibility(View.GONE);
                outgoingHolder.failedIndicator.setVisibility(View.VISIBLE);
            } else if ("invalid".equals(status)) {
                outgoingHolder.failedIndicator.setVisibility(View.GONE);
                outgoingHolder.invalidIndicator.setVisibility(View.VISIBLE);
            } else {
                outgoingHolder.failedIndicator.setVisibility(View.GONE);
                outgoingHolder.invalidIndicator.setVisibility(View.GONE);
            }

            outgoingHolder.content.setText(model.content);

            outgoingHolder.timestamp.setVisibility(View.VISIBLE);
            // A failed status shows "Failed" whatever the timestamp is. Otherwise "end" shows a
            // string resource, and any other value is parsed as a long and formatted as a time.
            if ("failed".equals(status)) {
                outgoingHolder.timestamp.setText("Failed");
            } else {
                if ("end".equals(model.timestamp)) {
                    outgoingHolder.timestamp.setText(context.getResources().getString(2131492978));
                } else {
                    outgoingHolder.timestamp.setVisibility(View.VISIBLE);

                    if (model.timestamp != null) {
                        outgoingHolder.timestamp.setText(Utility.formatTime(Long.valueOf(model.timestamp)));
                    } else {
                        // No timestamp yet, so hide it.
                        outgoingHolder.timestamp.setVisibility(View.GONE);
                    }
                }
            }

            // The resend click listener reads the model from this tag.
            outgoingHolder.failedIndicator.setTag(model);
        } else if ("incoming".equals(direction)) {
            holder.outgoingView.setVisibility(View.GONE);
            holder.incomingView.setVisibility(View.VISIBLE);

            ConversationThreadListCursorAdapter$ViewHolderIncoming incomingHolder = holder.incomingHolder;
            final ConversationThreadModel model = new ConversationThreadModel(cursor);

            incomingHolder.content.setText(model.content);

            // The incoming bubble has no status indicators. A timestamp of "end" hides its time
            // label, and any other value is parsed as a long and formatted as a time.
            if (!"end".equals(model.timestamp)) {
                incomingHolder.timestamp.setVisibility(View.VISIBLE);
                incomingHolder.timestamp.setText(Utility.formatTime(Long.valueOf(model.timestamp)));
            } else {
                incomingHolder.timestamp.setVisibility(View.GONE);
            }
        } else {
            // A row with any other direction shows at most the date header.
            holder.outgoingView.setVisibility(View.GONE);
            holder.incomingView.setVisibility(View.GONE);
        }
    }
}
