/*
 * Shows phone contacts from a cursor as rows of name and number, and turns a selected position
 * into a Recipient. The cursor starts out null and must be supplied later; once set, the adapter
 * watches it for content changes. newView inflates a row and stores its holder in the tag.
 * bindView fills the two labels from the current row and blanks any null value.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.Recipient;

public class RecipientsListCursorAdapter extends CursorAdapter {
    private static final String TAG = RecipientsListCursorAdapter.class.getSimpleName();

    private LayoutInflater inflater;

    public RecipientsListCursorAdapter(Context context) {
        super(context, null, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // CursorAdapter.getItem moves the cursor to the given position and returns it, so the
        // reads below come from that row.
        Cursor cursor = (Cursor) super.getItem(position);
        // Each of these four columns is required, because getColumnIndexOrThrow throws
        // IllegalArgumentException if the cursor's projection lacks it.
        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
        String contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String photoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

        return new Recipient(contactId, contactName, number, photoUri);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing the parent with attachToRoot set to false keeps the row layout's own layout
        // params without adding the row to the list.
        View view = inflater.inflate(2130903127, parent, false);
        RecipientsListCursorAdapter$ViewHolder holder = new RecipientsListCursorAdapter$ViewHolder(view);

        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View convertView, Context context, Cursor cursor) {
        RecipientsListCursorAdapter$ViewHolder holder;

        // When no view is supplied, this inflates a row, sets up its holder and tags it. The usual
        // path reuses the holder that newView stored.
        if (convertView == null) {
            convertView = inflater.inflate(2130903127, null);
            holder = new RecipientsListCursorAdapter$ViewHolder(convertView);
            holder.recipientNameTextView = (TextView) convertView.findViewById(R.id.listitem_recipient_name);
            holder.recipientNumberTextView = (TextView) convertView.findViewById(R.id.listitem_recipient_number);
            convertView.setTag(holder);
        } else {
            holder = (RecipientsListCursorAdapter$ViewHolder) convertView.getTag();
        }

        String contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
        String number = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
        String photoUri = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

        // A null name or number clears that label's text.
        if (contactName != null) {
            holder.recipientNameTextView.setText(contactName);
        } else {
            holder.recipientNameTextView.setText("");
        }

        if (number != null) {
            holder.recipientNumberTextView.setText(number);
        } else {
            holder.recipientNumberTextView.setText("");
        }
    }
}
