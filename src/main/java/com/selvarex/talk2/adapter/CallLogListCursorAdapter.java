/*
 * Shows call log rows from a cursor as list items, with the contact name, number, call type text
 * and icon, and the call time. The adapter starts with no cursor, so rows appear only once a
 * cursor is supplied to it. For each number, bindView looks up the contact once and remembers the
 * name (or the number itself when no contact matches) in a per-number cache. Later binds of the
 * same number skip the contacts query.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.CallLogModel;
import com.selvarex.talk2.database.table.CallLogTable;
import com.selvarex.talk2.utility.Utility;

import java.util.HashMap;

public class CallLogListCursorAdapter extends CursorAdapter{


	private static final String TAG = CallLogListCursorAdapter.class.getSimpleName();
	
	private LayoutInflater		inflater;
	/**
	 * Keyed by the call's number. The value is the contact's display name, or the number itself
	 * when the lookup found no contact; nothing in this class removes entries.
	 */
	private HashMap<String, String>		displayNameCache;
	private HashMap<String, String>		photoUriCache;
	
	public CallLogListCursorAdapter(Context context, LayoutInflater inflater) {
		// The cursor is null at construction; FLAG_REGISTER_CONTENT_OBSERVER makes the adapter
		// watch the cursor it is later given for content changes.
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		this.inflater = inflater;
		
		displayNameCache = new HashMap<>();
		photoUriCache = new HashMap<>();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.list_item_call_log, null);
		// Storing the holder in the tag lets bindView reuse the looked-up child views instead of
		// finding them again on every bind.
		v.setTag(new ViewHolder(v));
		
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		ViewHolder	vh = (ViewHolder) view.getTag();
		CallLogModel	model = new CallLogModel(cursor);
		String number = model.number;
		
		String displayName = displayNameCache.get(number);
		// load the contact associated with this call log entry
		if(displayName == null){
			// If this returns null, nothing is cached, the name stays null and the query is
			// repeated on the next bind of this number.
			Cursor contact = Utility.getContactByNumber(context, number);
			if(contact != null){
				if(contact.moveToFirst()){
					displayName = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String photoUri = contact.getString(contact.getColumnIndex("photo_uri"));				
					displayNameCache.put(number, displayName);
					photoUriCache.put(number, photoUri);
				} else {
					// With no matching contact, the number is cached as its own name, so the name
					// line shows the number and later binds skip the query.
					displayNameCache.put(number, number);
				}
				contact.close();
			}
			// Re-reading the cache gives one result for both branches above.
			displayName = displayNameCache.get(number);
		}
		if (displayName != null) {
			// An empty cached name becomes null, and setText(null) shows empty text.
			if ("".equals(displayName)) {
	       		displayName = null;
			}
		}
   		
		vh.displayName.setText(displayName);
		vh.displayNumber.setText(number);
		
		if(CallLogTable.TYPE_OUTGOING.equals(model.type)){
			// A null count or "1" shows the answered text; otherwise every "?" in the not-answered
			// string is replaced by the count, e.g. count "3" puts "3" there.
			if(model.count == null || model.count.equals("1")){
				vh.type.setText(R.string.outgoing_answered_call);
			} else {
				vh.type.setText(context.getResources().getString(R.string.outgoing_not_answered_call).replace("?", model.count));
			}
			vh.typeImage.setImageResource(R.drawable.call_outgoing_icon);
		} else if (CallLogTable.TYPE_INCOMING.equals(model.type)){
			vh.type.setText(R.string.incoming_call);
			vh.typeImage.setImageResource(R.drawable.call_incoming_icon);
		} else if (CallLogTable.TYPE_MISSED.equals(model.type)){
			vh.type.setText(R.string.missed_call);
			vh.typeImage.setImageResource(R.drawable.call_missed_icon);
		}
		// The stored timestamp is a string, so it is parsed to a long first; a non-numeric value
		// throws NumberFormatException.
		vh.timestamp.setText(Utility.formatCallLogTime(Long.valueOf(model.timestamp)));
	}
	
	/**
	 * Holds the views of a call log list item
	 */
	class ViewHolder {

		@InjectView(R.id.list_item_call_log_name) TextView displayName;
		@InjectView(R.id.list_item_call_log_number) TextView displayNumber;
		@InjectView(R.id.list_item_call_log_call_type) TextView type;
		@InjectView(R.id.list_item_call_log_call_type_icon) ImageView typeImage;
		@InjectView(R.id.list_item_call_log_time) TextView timestamp;
		
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

}
