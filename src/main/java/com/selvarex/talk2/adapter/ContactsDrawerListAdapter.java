/*
 * Backs the contacts drawer list, one row per contact, each with a call icon and a message icon.
 * loadContacts turns a contacts cursor into Contact objects, merging consecutive rows that share a
 * display name into one contact with several numbers. Every tap closes the right drawer and logs
 * an analytics event, then goes to handleContactClick. That method acts directly on a single
 * number, or first shows a dialog to pick one of several. Click handling needs the context to be a
 * HomeActivity, and calls need it to be a SipBaseFragmentActivity.
 */
package com.selvarex.talk2.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.activity.HomeActivity;
import com.selvarex.talk2.activity.SipBaseFragmentActivity;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.database.model.Contact;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;

import java.util.ArrayList;

public class ContactsDrawerListAdapter extends BaseAdapter {
	
	Context context;
	LayoutInflater inflater;
	private ArrayList<Contact> contacts;
	/**
	 * The number picker dialog most recently created; the picker's item listeners dismiss it
	 * through this field.
	 */
	AlertDialog dialog;
	
	private static final String TAG = ContactsDrawerListAdapter.class.getSimpleName();
	
	public ContactsDrawerListAdapter(Context context) {
		this.context = (Context) context;
		this.inflater = LayoutInflater.from(context);
		contacts = new ArrayList<>();
	}

	static class ViewHolder {
		@InjectView(R.id.list_item_drawer_contacts_name) TextView mContactNameTextView;
		@InjectView(R.id.list_item_drawer_contacts_make_call) ImageView mContactMakeCallImageView;
		@InjectView(R.id.list_item_drawer_contacts_send_message) ImageView mContactSendMessageImageView;
		
		
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
	@Override
	public int getCount() {
		return this.contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// A null convertView means nothing can be recycled, so a new row is inflated and its
		// holder is stored in the tag for later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_drawer_contacts, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Initialize Contact data object
		final Contact contact = this.contacts.get(position);
		
		// Populate Contact Name
		final String name = contact.name;
		if (name != null) {
			holder.mContactNameTextView.setText(name);
			holder.mContactNameTextView.setSelected(true);
		}
		
		
		// Set OnItemClickListener
		convertView.setOnClickListener(new View.OnClickListener() {
			/**
			 * Called when the user taps the list item outside of its icons.
			 * Opens a conversation thread with the contact.
			 */
			@Override
			public void onClick(View v) {
				((HomeActivity) context).closeRightDrawer();
				TalkApplication.getAnalyzer(context).logEvent(AnalyticsEvents.CLICKED_NEW_MESSAGE_IN_CONTACTS_DRAWER.toString());			
				// A tap on the row body does the same as a tap on the message icon.
				handleContactClick(contact, "send_message");
			}
		});
		
		holder.mContactSendMessageImageView.setOnClickListener(new View.OnClickListener() {
			/**
			 * Called when the message icon of the list item is tapped.
			 * Opens a conversation thread with the contact.
			 */
			@Override
			public void onClick(View v) {
				((HomeActivity) context).closeRightDrawer();
				TalkApplication.getAnalyzer(context).logEvent(AnalyticsEvents.CLICKED_NEW_MESSAGE_IN_CONTACTS_DRAWER.toString());			
				handleContactClick(contact, "send_message");
			}
		});
		
		holder.mContactMakeCallImageView.setOnClickListener(new View.OnClickListener() {
			/**
			 * Called when the phone icon of the list item is tapped.
			 * Calls the contact.
			 */
			@Override
			public void onClick(View v) {
				((HomeActivity) context).closeRightDrawer();
				TalkApplication.getAnalyzer(context).logEvent(AnalyticsEvents.CLICKED_CALL_IN_CONTACTS_DRAWER.toString());
				// The "make call" and "send_message" strings must match the literals that
				// handleContactClick compares against.
				handleContactClick(contact, "make call");
			}
		});
		
		return convertView;
	}
	
	/**
	 * Sends a message to or calls the contact. If the contact has more than one
	 * number, a dialog lets the user pick the number first.
	 */
	private void handleContactClick(Contact contact, String clickFor) {
		final ArrayList<String> numbers = contact.numbers;
		
		// With more than one number, the user picks one from a dialog; the action runs from the
		// item click, not here.
		if (numbers.size() > 1) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// This local view shadows the dialog field, which is why the field is reached through
			// ContactsDrawerListAdapter.this.
			final View dialog = inflater.inflate(R.layout.list_item_number_selection, null);
			final ListView numbersListView = (ListView) dialog.findViewById(R.id.list_item_number_selection_list_view);
			final TextView titleView = (TextView) dialog.findViewById(R.id.list_item_number_selection_title);
			final ImageView iconView = (ImageView) dialog.findViewById(R.id.list_item_number_selecxt_icon);
			titleView.setText(contact.name);
			numbersListView.setAdapter(new ArrayAdapter<String>(
					context, 
					R.layout.list_item_number, 
					R.id.list_item_number_text, 
					numbers));
		
			// If clickFor matches neither value, the picker still shows, but tapping a number does
			// nothing.
			if ("send_message".equals(clickFor)) {
				iconView.setImageResource(R.drawable.menu_new_chat_message);
				numbersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						openConversationThread(numbers.get(position));
						// The field was assigned at creation below, before the dialog is shown, so
						// it refers to this picker by the time an item can be tapped.
						ContactsDrawerListAdapter.this.dialog.dismiss();
						((HomeActivity) context).closeRightDrawer();
					}
		        });
			}
		 	else if ("make call".equals(clickFor)) {
		 		iconView.setImageResource(R.drawable.menu_call);
		 		numbersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						initiateCall(numbers.get(position));
						ContactsDrawerListAdapter.this.dialog.dismiss();
						((HomeActivity) context).closeRightDrawer();
					}
		        });
			}
			
			builder.setView(dialog);
			// Every click path closed the right drawer before coming here, so cancelling the
			// picker (back or outside tap) reopens it.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface arg0) {
					HomeActivity act = (HomeActivity) context;
	            	DrawerLayout drawerLayout = act.drawerLayout;
	            	if(!drawerLayout.isDrawerOpen(Gravity.RIGHT)){
	            		drawerLayout.openDrawer(Gravity.RIGHT);
	            	}
					
				}
			});
			
			ContactsDrawerListAdapter.this.dialog = builder.create();
		    ContactsDrawerListAdapter.this.dialog.show();
		 	
		 	
		} else if (numbers.size() == 1) {
			if ("send_message".equals(clickFor)) {
				openConversationThread(contact.numbers.get(0));
			} else if ("make call".equals(clickFor)) {
				initiateCall(contact.numbers.get(0));
			}
		}
	}
	
	/**
	 * Relies on rows for the same contact being adjacent in the cursor. For example, rows (Ann,
	 * 111), (Ann, 222), (Bob, 333) give Ann [111, 222] and Bob [333], but a later separate Ann row
	 * would become a second entry. Rows with a null name are never merged. Reading starts from the
	 * cursor's current position, and a missing column throws IllegalArgumentException. A null
	 * cursor leaves the current list unchanged.
	 */
	public final void loadContacts(Cursor methodContacts) {	
		ArrayList<Contact> methodContactsList = new ArrayList<>();
		if (methodContacts != null) {
			while (methodContacts.moveToNext()) {
				String displayName = methodContacts.getString(
						methodContacts.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
				
				String number = methodContacts.getString(
						methodContacts.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
				
				// Verify the list isn't empty
				if (methodContactsList.isEmpty()) {
					Contact contact = new Contact(displayName, new ArrayList<String>());
					contact.addNumber(number);
					methodContactsList.add(contact);
				} else {
					Contact lastContact = methodContactsList.get(methodContactsList.size() - 1);
					// Check if the name matches last contact in list
					if (lastContact != null && lastContact.name != null && lastContact.name.equals(displayName)) {
						// If so, add the number
						lastContact.addNumber(number);
					} else {
						// if not, create a new contact 
						// and add to list
						Contact newContact = new Contact(displayName, new ArrayList<String>());
						newContact.addNumber(number);
						methodContactsList.add(newContact);
					}
				}
			}
			// The whole list is replaced and only then is the view told to refresh, so getView
			// never sees a half-built list.
			this.contacts = methodContactsList;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Opens the conversation thread with the given number.
	 */
	private void openConversationThread(String number) {
		TalkLog.log(TAG, ">>>>>going to thread with NUMBER: " + number);
		Intent intent = new Intent(context, ConversationThreadFragmentActivity.class);
		String normalizedNumber = Utility.normalizeNumber(number);
		// The normalized number serves as the conversation id, so differently formatted forms of
		// one number should open the same thread.
		intent.putExtra("conversation_id", normalizedNumber);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}
	
	/**
	 * Starts a call to the given number.
	 */
	final void initiateCall(String number) {
		TalkLog.log(TAG, ">>>>>initiating call with NUMBER: " + number);
		// Throws ClassCastException if the adapter was built with any other kind of context.
		SipBaseFragmentActivity act = (SipBaseFragmentActivity) context;
		String normalizedNumber = Utility.normalizeNumber(number);
		act.makeCall(normalizedNumber);

	}

}
