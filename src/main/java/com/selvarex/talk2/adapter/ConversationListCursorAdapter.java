package com.selvarex.talk2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.database.dao.ConversationThreadDao;
import com.selvarex.talk2.database.model.ConversationModel;
import com.selvarex.talk2.helper.DialogHelper;
import com.selvarex.talk2.utility.Utility;

import java.io.IOException;
import java.util.HashMap;

/**
 * Lists conversations. Names and photo URIs are cached per number for the adapter's lifetime.
 */
public class ConversationListCursorAdapter extends CursorAdapter {
    
	private LayoutInflater inflater;
	private HashMap<String, String> displayNameCache;
	private HashMap<String, String> photoUriCache;
	Activity activity;
	
	private static final String TAG = ConversationListCursorAdapter.class.getSimpleName();
		
	public ConversationListCursorAdapter(Activity act, LayoutInflater inflater) {
		// With autoRequery off, content changes do not refresh the list; the caller must swap in a
		// new cursor.
		super(act, null, false);
		this.activity = act;
		this.inflater = inflater;
		displayNameCache = new HashMap<>();
		photoUriCache = new HashMap<>();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = inflater.inflate(R.layout.list_item_conversation, null);
		v.setTag(new ViewHolder(v));
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		final ViewHolder vh = (ViewHolder) view.getTag();
		final ConversationModel model = new ConversationModel(cursor);
		
		// A conversation id can hold several comma-separated numbers. Their names are joined with
		// ", ", e.g. "1,2" gives "name of 1, name of 2".
		final String[] ids = model.conversationId.split(",");
		String combinedName = "";
		for (int i = 0; i < ids.length; i++) {
			if (i == 0) {
				combinedName = getDisplayName(context, ids[i]);
			} else {
				combinedName += ", " + getDisplayName(context, ids[i]);
			}
		}
		final String finalName = combinedName;
		
		vh.name.setText(finalName);
		
		String otherPerson = model.contactNumber;
		// The photo comes from contactNumber, not from the ids in conversationId.
		String photoUri = photoUriCache.get(otherPerson);
		// load the contact associated with this conversation
		if(photoUri == null){
			loadContact(context, otherPerson);
			photoUri = photoUriCache.get(otherPerson);
		}
		if (photoUri != null) {
			if ("".equals(photoUri)) {
	        	photoUri = null;
			}
		}

		if (photoUri != null) {
			try {
				Bitmap photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photoUri));
				 vh.profilePicture.setImageBitmap(Utility.getProfileBitmap(photo));
			} catch (IOException e) {
				 // A photo that cannot be read falls back to the placeholder picture.
				 vh.profilePicture.setImageResource(R.drawable.ic_contact_picture);	 
			}
      } else {
    	  vh.profilePicture.setImageResource(R.drawable.ic_contact_picture);
      }
		
		
		vh.unreadCount.setVisibility(View.GONE);
		
		
		// status must not be null, since equals is called on it.
		if (model.status.equals("unread")) {
			Cursor cursor2 = ConversationThreadDao.getUnreadMessages(context, model.conversationId);
			int count = cursor2.getCount();
			vh.unreadCount.setText(String.valueOf(count));
			vh.unreadCount.setVisibility(View.VISIBLE);
			view.setBackgroundColor(context.getResources().getColor(R.color.conversation_list_unread_message_color));
		} else {
			// Every branch sets text, visibility and background, because recycled rows keep their
			// previous state.
			vh.unreadCount.setText("-1");
			vh.unreadCount.setVisibility(View.GONE);
			view.setBackgroundColor(context.getResources().getColor(R.color.conversation_list_read_message_color));
		}
		
		vh.snippet.setText(model.snippet);
		
		String lastMessage = model.timestamp;
		// "end", a null timestamp or a failed status shows no time. Any other value must parse as
		// a long.
		if ("end".equals(lastMessage) || lastMessage == null || "failed".equals(model.status)) {
			vh.timestamp.setText("");
		} else {
			vh.timestamp.setText(Utility.formatConversationTime(Long.valueOf(lastMessage)));
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ConversationThreadFragmentActivity.class);
				intent.putExtra("conversation_id", model.conversationId);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				DialogHelper.showConversationOptions(activity, model.conversationId, finalName);
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}
	
	/**
	 * Returns null for an empty name. A number without a contact comes back as itself.
	 */
	private String getDisplayName(Context context, String num){
		String dispName = displayNameCache.get(num);
		// load the contact associated with this conversation
		if(dispName == null){
			loadContact(context, num);
			dispName = displayNameCache.get(num);
		}
		if (dispName != null) {
			if ("".equals(dispName)) {
	        	dispName = null;
	        }
		}
		return dispName;
	}
	
	/**
	 * No matching row caches the number as its own name, while a null cursor caches nothing.
	 */
	private void loadContact(Context context, String num){
		Cursor cursor = Utility.getContactByNumber(context, num);
		if(cursor != null){
			if(cursor.moveToFirst()){
				String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String photoUri = cursor.getString(cursor.getColumnIndex("photo_uri"));				
				displayNameCache.put(num, displayName);
				photoUriCache.put(num, photoUri);
			} else {
				displayNameCache.put(num, num);
			}
			cursor.close();
		}
	}

	class ViewHolder {
		@InjectView(R.id.list_item_conversation_name)     		TextView name;
		@InjectView(R.id.list_item_conversation_profile_picture) ImageView profilePicture;
		@InjectView(R.id.list_item_conversation_snippet)     		TextView snippet;
		@InjectView(R.id.list_item_conversation_time)     		TextView timestamp;
		@InjectView(R.id.list_item_conversation_unread_count)    TextView unreadCount;
		
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
