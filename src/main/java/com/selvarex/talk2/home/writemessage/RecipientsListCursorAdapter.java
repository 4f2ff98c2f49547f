/*
 * Shows contact phone rows as suggestions for the recipients field. The adapter starts without a
 * cursor and gets one through filtering, whose query WriteMessageFragment.runQuery supplies, so
 * every column read here must be in that query's projection. newView inflates a row and tags it
 * with a ViewHolder, and bindView reuses that holder to show the name and number. getItem turns
 * the row at a position into a Recipient.
 */
package com.selvarex.talk2.home.writemessage;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.Recipient;

public class RecipientsListCursorAdapter extends CursorAdapter {

    private static final String TAG = RecipientsListCursorAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    public RecipientsListCursorAdapter(Context context) {
        // There is no cursor yet, so the list stays empty until one is swapped in; the flag
        // registers a content observer so the adapter hears when the cursor's data changes.
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // CursorAdapter.getItem moves the shared cursor to the position and returns it, so the
        // reads below come from that row.
        Cursor cursor = (Cursor)super.getItem(position);

        // getColumnIndexOrThrow throws IllegalArgumentException if the query left a column out,
        // instead of returning -1.
        final String contactId = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
        final String contactName = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
        final String contactNumber = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        final String contactThumbnail = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.Data.PHOTO_URI));

        // PHOTO_URI is null for a contact without a photo, and that null is passed on to the
        // Recipient.
        return new Recipient(contactId, contactName, contactNumber, contactThumbnail);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // while the list itself attaches the row.
        View view = inflater.inflate(R.layout.list_item_suggested_recipients, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        // The tag is how bindView gets this row's holder back.
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = null;
        View rowView = view;

        if (rowView == null) {
            rowView = inflater.inflate(R.layout.list_item_suggested_recipients, null);
            holder = new ViewHolder(rowView);
            holder.recipientNameTextView = (TextView)rowView.findViewById(R.id.list_item_suggested_recipients_text_view_recipient_name);
            holder.recipientNumberTextView = (TextView)rowView.findViewById(R.id.list_item_suggested_recipients_text_view_recipient_number);
            rowView.setTag(holder);
        }
        else {
            // A row made by newView carries its holder as the tag, so no view lookup is needed
            // here.
            holder = (ViewHolder)rowView.getTag();
        }

        String contactName = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
        String contactNumber = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String contactThumbnail = cursor.getString(
                cursor.getColumnIndexOrThrow(ContactsContract.Data.PHOTO_URI));

        // Null columns are shown as empty text, so a reused row does not keep the previous
        // contact's name or number.
        if(contactName != null) {
            holder.recipientNameTextView.setText(contactName);
        }
        else {
            holder.recipientNameTextView.setText("");
        }
        if(contactNumber != null) {
            holder.recipientNumberTextView.setText(contactNumber);
        }
        else {
            holder.recipientNumberTextView.setText("");
        }
    }

    // Views are bound by RecipientsListCursorAdapter$ViewHolder$$ViewInjector
    static class ViewHolder {
        TextView recipientNameTextView;
        TextView recipientNumberTextView;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
