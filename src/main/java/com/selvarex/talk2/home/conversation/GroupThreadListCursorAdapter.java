/*
 * Renders a group conversation cursor as chat rows. Each row layout holds both an outgoing and an
 * incoming half; bindView shows one half according to the "direction" column, hides that half's
 * widgets and then reveals and fills the ones that "messageType" calls for. A date header appears
 * when a row's formatted date differs from the previous row's. Audio and image rows are registered
 * in attachmentViews under both of their URLs, and updateAttachmentProgress, called back by the
 * shared download listener, uses that map to switch the row between its attachment and its
 * progress bar. The click listeners are created once and shared by every row, each reading
 * per-message data from the clicked view's tag.
 */
package com.selvarex.talk2.home.conversation;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.model.GroupsThreadModel;
import com.selvarex.talk2.listener.DownloadAttachmentOnClickListener;
import com.selvarex.talk2.listener.DownloadAttachmentOnClickListener$AttachmentObject;
import com.selvarex.talk2.listener.DownloadAttachmentOnClickListener$OnAttachmentProgressUpdate;
import com.selvarex.talk2.listener.LocationAttachmentOnClickListener;
import com.selvarex.talk2.listener.VcardAttachmentOnClickListener;
import com.selvarex.talk2.utility.LocationUtils;
import com.selvarex.talk2.utility.Utility;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

public class GroupThreadListCursorAdapter extends CursorAdapter
                                          implements DownloadAttachmentOnClickListener$OnAttachmentProgressUpdate {
	private LayoutInflater inflater;
	/**
	 * Reached by the resend click handler through each outgoing holder's adapter reference, to
	 * send a failed message's text again.
	 */
	ConversationThreadFragmentActivity activity;
	/**
	 * Maps an attachment's local path and online URL to the row layout last bound for it, so
	 * progress callbacks can find the row. A row's earlier entries are removed each time it is
	 * bound, so a recycled row is only mapped under its current message's keys.
	 */
	HashMap<String, View> attachmentViews = new HashMap<>();
	/**
	 * One instance serves every audio and image row. Which file a click acts on comes from the
	 * AttachmentObject tag on the clicked view.
	 */
	private DownloadAttachmentOnClickListener attachmentClickListener;
	private VcardAttachmentOnClickListener vcardClickListener;
	private LocationAttachmentOnClickListener locationClickListener;
	
	public GroupThreadListCursorAdapter(Context context,
			LayoutInflater inflater, ConversationThreadFragmentActivity activity) {
		// No cursor exists yet; with FLAG_REGISTER_CONTENT_OBSERVER, CursorAdapter watches
		// whichever cursor is supplied later for content changes.
		super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
		this.inflater = inflater;
		this.activity = activity;
			
		// The adapter passes itself here so the listener can report transfer progress back through
		// updateAttachmentProgress.
		attachmentClickListener =
		  new DownloadAttachmentOnClickListener(this, context);
		vcardClickListener = new VcardAttachmentOnClickListener();
		locationClickListener = new LocationAttachmentOnClickListener();
	}

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // With a null parent, the layout's root layout parameters are not applied by the inflater.
        View view = this.inflater.inflate(R.layout.brandx_list_item_conversation_thread, null);
        GroupThreadListCursorAdapter$ViewHolder viewHolder = new GroupThreadListCursorAdapter$ViewHolder(this, view); 
        // Storing the holder as the tag lets bindView reuse the looked-up widgets on every
        // recycled row instead of searching again.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupThreadListCursorAdapter$ViewHolder viewHolder = (GroupThreadListCursorAdapter$ViewHolder) view.getTag();
        // Removing through the values() view deletes every map entry that points at either half of
        // this row. Without it, URLs of the message this recycled row showed before would still
        // route progress updates to it.
        attachmentViews.values().removeAll(Arrays.asList(viewHolder.outgoing.wholeLayout, viewHolder.incoming.wholeLayout));
        // The header starts hidden on every bind; only the branches below can show it.
        viewHolder.timeHeaderTextView.setVisibility(View.GONE);
        
        String timeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));
        
        // A row whose timestamp is the literal "end" never gets a header. Any other non-null value
        // must parse as a number, or Double.valueOf throws.
        if (!"end".equals(timeStamp)) {
	        if (cursor.isFirst()) {
	        	// The first row has no previous row, so it is compared with the current time
	        	// formatted by formatLongDate. The header shows when formatUpperDate of the row's
	        	// timestamp gives a different string, and a null timestamp also counts as
	        	// different.
	        	String lastHeader = Utility.formatLongDate(System.currentTimeMillis());
	        	String currentHeader = null;
	        	if (timeStamp != null) {
	        		currentHeader = Utility.formatUpperDate(Double.valueOf(timeStamp));
	        	}
	        	
	        	if (!lastHeader.equals(currentHeader)) {
	        		viewHolder.timeHeaderTextView.setText(currentHeader);
	        		viewHolder.timeHeaderTextView.setVisibility(View.VISIBLE);
	        	}
	        } else {
	        	String currentHeader = null;
	        	if (timeStamp != null) {
	        		currentHeader = Utility.formatUpperDate(Double.valueOf(timeStamp));
	        	}
	        	// Reads the previous row's timestamp by stepping the shared cursor back one place.
	        	cursor.moveToPrevious();
	        	String lastTimeStamp = cursor.getString(cursor.getColumnIndex("timestamp"));
	        	String lastHeader = null;
	        	if (lastTimeStamp != null) {
	        		lastHeader = Utility.formatUpperDate(Double.valueOf(lastTimeStamp));
	        	}
	        	
	        	// The cursor must return to this row, because the direction, status and
	        	// GroupsThreadModel reads below all use the current position.
	        	cursor.moveToNext();
	        	
	        	// If the previous and current rows format to the same string, the header stays
	        	// hidden, so only the first message of each run shows it. A null current timestamp
	        	// never shows a header here.
	        	if (currentHeader != null && !currentHeader.equals(lastHeader)) {
	        		viewHolder.timeHeaderTextView.setText(currentHeader);
	        		viewHolder.timeHeaderTextView.setVisibility(View.VISIBLE);
	        	}
	        }
        }
        
        // Rows whose direction is neither "outgoing" nor "incoming" fall to the last branch, which
        // hides both halves.
        String direction = cursor.getString(cursor.getColumnIndex("direction"));
        if ("outgoing".equals(direction)) {
            viewHolder.outgoingView.setVisibility(View.VISIBLE);
            viewHolder.incomingView.setVisibility(View.GONE);
            
            GroupThreadListCursorAdapter$ViewHolderOutgoing outgoingVH = viewHolder.outgoing;
            GroupsThreadModel model = new GroupsThreadModel(cursor);
            
            // Every optional outgoing widget is hidden first, so a recycled row keeps nothing from
            // the message it showed before. Each message type then makes visible only what it
            // uses.
            outgoingVH.attachment.setVisibility(View.GONE);
            outgoingVH.contacts.setVisibility(View.GONE);
            outgoingVH.content.setVisibility(View.GONE);
            outgoingVH.failedIndicator.setVisibility(View.GONE);
            outgoingVH.invalidIndicator.setVisibility(View.GONE);
            outgoingVH.progress.setVisibility(View.GONE);
            outgoingVH.progressBar.setVisibility(View.GONE);

            outgoingVH.timestamp.setVisibility(View.GONE);
            outgoingVH.status.setVisibility(View.GONE);
            outgoingVH.messageStatus.setVisibility(View.GONE);
            
            String status = cursor.getString(cursor.getColumnIndex("status"));

            // Audio and image rows are mapped under both the local path and the online URL, so a
            // progress callback keyed by either one finds this row.
            if ("audio_message".equals(model.messageType)) {
            	attachmentViews.put(model.localUrl, outgoingVH.wholeLayout);
            	attachmentViews.put(model.onlineUrl, outgoingVH.wholeLayout);
            	
            	// A failed upload still gets a play button that can be clicked and long-clicked,
            	// built from the same URLs and tag as a finished one.
            	if ("upload_failed".equals(model.status)) {
        			outgoingVH.attachment.setTag(
        					new DownloadAttachmentOnClickListener$AttachmentObject(attachmentClickListener,
        	                        model.onlineUrl, model.localUrl,
        	                        model.messageType, model.tag, false));
        			outgoingVH.attachment.setOnClickListener(attachmentClickListener);
        			outgoingVH.attachment.setOnLongClickListener(attachmentClickListener);
            		outgoingVH.attachment.setImageResource(R.drawable.brandx_play_button);
            		outgoingVH.attachment.setVisibility(View.VISIBLE);
            	} else {
            		// With no online URL yet, only the progress bar shows and the attachment stays
            		// hidden with no click target.
            		if (TextUtils.isEmpty(model.onlineUrl)) {
            			outgoingVH.progressBar.setVisibility(View.VISIBLE);
            		} else {
	            		outgoingVH.attachment.setTag(
	                            new DownloadAttachmentOnClickListener$AttachmentObject(attachmentClickListener,
	                                    model.onlineUrl, model.localUrl,
	                                    model.messageType, model.tag, false));
	            		outgoingVH.attachment.setOnClickListener(attachmentClickListener);
	            		outgoingVH.attachment.setOnLongClickListener(attachmentClickListener);
	            		outgoingVH.attachment.setImageResource(R.drawable.brandx_play_button);
	            		outgoingVH.attachment.setVisibility(View.VISIBLE);
            		}
            	}
            } else if ("contact_message".equals(model.messageType)) {
        		outgoingVH.attachment.setImageResource(R.drawable.brandx_addressbook_message);
        		
        		// The label shows only the text before the first "|"; for content "A|B" it reads
        		// "A". The full content becomes the tag that the vCard listener reads. Empty
        		// content still yields one element, so index 0 exists.
        		String[] contactsToDisplay = model.content.split("\\|");
        		outgoingVH.contacts.setText(contactsToDisplay[0]);
        		outgoingVH.contacts.setTag(model.content);
        		outgoingVH.contacts.setOnClickListener(vcardClickListener);
        		outgoingVH.contacts.setOnLongClickListener(vcardClickListener);
        		
        		outgoingVH.attachment.setTag(model.content);
        		outgoingVH.attachment.setOnClickListener(vcardClickListener);
        		outgoingVH.attachment.setOnLongClickListener(vcardClickListener);
        		
        		outgoingVH.contacts.setVisibility(View.VISIBLE);
        		outgoingVH.attachment.setVisibility(View.VISIBLE);
            	
            } else if ("image_message".equals(model.messageType)) {
            	attachmentViews.put(model.localUrl, outgoingVH.wholeLayout);
            	attachmentViews.put(model.onlineUrl, outgoingVH.wholeLayout);
                
            	// Image rows pass true as the last AttachmentObject argument, where outgoing audio
            	// rows pass false.
            	if ("upload_failed".equals(model.status)) {
        			outgoingVH.attachment.setTag(
        					new DownloadAttachmentOnClickListener$AttachmentObject(attachmentClickListener,
        	                        model.onlineUrl, model.localUrl,
        	                        model.messageType, model.tag, true));
        			outgoingVH.attachment.setOnClickListener(attachmentClickListener);
        			outgoingVH.attachment.setOnLongClickListener(attachmentClickListener);

            		outgoingVH.attachment.setVisibility(View.VISIBLE);

                    // With no thumbnail path, the attachment view is cleared.
                    if(!TextUtils.isEmpty(model.thumbnail)){
                        Picasso.with(context)
                                .load(new File(model.thumbnail))
                                .into(outgoingVH.attachment, null);
                    } else {
                        // Cancelling matters on a recycled row: a Picasso load started for the
                        // earlier message could otherwise finish and draw into this view.
                        Picasso.with(context).cancelRequest(outgoingVH.attachment);
                        outgoingVH.attachment.setImageDrawable(null);
                    }
            	} else {
            		if (TextUtils.isEmpty(model.onlineUrl)) {
            			outgoingVH.progressBar.setVisibility(View.VISIBLE);
            		} else {
	            		outgoingVH.attachment.setTag(
	                            new DownloadAttachmentOnClickListener$AttachmentObject(attachmentClickListener,
	                                    model.onlineUrl, model.localUrl,
	                                    model.messageType, model.tag, true));
	            		outgoingVH.attachment.setOnClickListener(attachmentClickListener);
	            		outgoingVH.attachment.setOnLongClickListener(attachmentClickListener);
	            		outgoingVH.attachment.setVisibility(View.VISIBLE);

                        if(!TextUtils.isEmpty(model.thumbnail)){
                            Picasso.with(context)
                                    .load(new File(model.thumbnail))
                                    .into(outgoingVH.attachment, null);
                        } else {
                            Picasso.with(context).cancelRequest(outgoingVH.attachment);
                            outgoingVH.attachment.setImageDrawable(null);
                        }
            		}
            	}
            } else if ("location_message".equals(model.messageType)) {
    			// Content must hold "lat,lon"; for "12.5,-3.25" the map is built from 12.5 and
    			// -3.25. Content without a comma makes index 1 throw, and non-numeric parts make
    			// parseDouble throw.
    			String lat = model.content.split(",")[0];
    			String lon = model.content.split(",")[1];
    			outgoingVH.attachment.setTag(model.content);
    			outgoingVH.attachment.setOnClickListener(locationClickListener);
    			outgoingVH.attachment.setOnLongClickListener(locationClickListener);
    			outgoingVH.attachment.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(LocationUtils.buildStaticMapUrl(context, Double.parseDouble(lat), Double.parseDouble(lon)))
                        .into(outgoingVH.attachment, null);
            } else if ("sms_message".equals(model.messageType)) {
            	outgoingVH.content.setText(model.content);
                outgoingVH.content.setVisibility(View.VISIBLE);
                // SMS messages show their text like text messages, plus this fixed status label.
                outgoingVH.status.setText("Sent via SMS");
                outgoingVH.status.setVisibility(View.VISIBLE);
            } else if ("text_message".equals(model.messageType)) {
                outgoingVH.content.setText(model.content);
                outgoingVH.content.setVisibility(View.VISIBLE);
            } else if ("sticker_message".equals(model.messageType)) {
                // sticker messages show no content
            }
            
            // Any non-null timestamp other than "end" is parsed as a number for the time label.
            if (model.timestamp != null && (!"end".equals(model.timestamp))) {
                outgoingVH.timestamp.setVisibility(View.VISIBLE);
                
                outgoingVH.timestamp.setText(Utility.formatTime(Double.valueOf(model.timestamp)));
	        } else {
	        	 outgoingVH.timestamp.setVisibility(View.GONE);
	        }
            
            // Only "sent" and "seen" show a status icon; for any other status it stays hidden from
            // the reset above.
            if ("sent".equals(model.status)) {
                outgoingVH.messageStatus.setImageResource(R.drawable.brandx_sent_message_icon);
                outgoingVH.messageStatus.setVisibility(View.VISIBLE);
            } else if ("seen".equals(model.status)) {
                outgoingVH.messageStatus.setImageResource(R.drawable.brandx_seen_message_icon);
                outgoingVH.messageStatus.setVisibility(View.VISIBLE);
            }
        }
        
        else if ("incoming".equals(direction)) {
            viewHolder.outgoingView.setVisibility(View.GONE);
            viewHolder.incomingView.setVisibility(View.VISIBLE);
            
            GroupThreadListCursorAdapter$ViewHolderIncoming incomingVH = viewHolder.incoming;
            
            GroupsThreadModel model = new GroupsThreadModel(cursor);
            
            incomingVH.attachment.setVisibility(View.GONE);
            incomingVH.contacts.setVisibility(View.GONE);
            incomingVH.content.setVisibility(View.GONE);
            incomingVH.groupMemberName.setVisibility(View.GONE);
            incomingVH.groupEvent.setVisibility(View.GONE);
            incomingVH.progress.setVisibility(View.GONE);
            incomingVH.progressBar.setVisibility(View.GONE);
            
            incomingVH.timestamp.setVisibility(View.GONE);
            // The bubble is shown by default; the group-event branches hide it again, because
            // those rows show only the event line.
            incomingVH.incomingBubble.setVisibility(View.VISIBLE);

            if ("audio_message".equals(model.messageType)) {
            	attachmentViews.put(model.localUrl, incomingVH.wholeLayout);
            	attachmentViews.put(model.onlineUrl, incomingVH.wholeLayout);
                
        		// Incoming audio has no upload state, so it always gets the play button and click
        		// target, with true as the last argument.
        		incomingVH.attachment.setTag(
                        new DownloadAttachmentOnClickListener$AttachmentObject(attachmentClickListener,
                                model.onlineUrl, model.localUrl,
                                model.messageType, model.tag, true));
        		incomingVH.attachment.setOnClickListener(attachmentClickListener);
        		incomingVH.attachment.setOnLongClickListener(attachmentClickListener);
        		incomingVH.attachment.setImageResource(R.drawable.brandx_play_button);
        		incomingVH.attachment.setVisibility(View.VISIBLE);
            } else if ("contact_message".equals(model.messageType)) {
            	incomingVH.attachment.setImageResource(R.drawable.brandx_addressbook_message);
        		
        		String[] contactsToDisplay = model.content.split("\\|");
        		incomingVH.contacts.setText(contactsToDisplay[0]);
        		incomingVH.contacts.setTag(model.content);
        		incomingVH.contacts.setOnClickListener(vcardClickListener);
        		incomingVH.contacts.setOnLongClickListener(vcardClickListener);
        		
        		incomingVH.attachment.setTag(model.content);
        		incomingVH.attachment.setOnClickListener(vcardClickListener);
        		incomingVH.attachment.setOnLongClickListener(vcardClickListener);
        		
        		incomingVH.contacts.setVisibility(View.VISIBLE);
        		incomingVH.attachment.setVisibility(View.VISIBLE);
            } else if ("image_message".equals(model.messageType)) {
            	attachmentViews.put(model.localUrl, incomingVH.wholeLayout);
            	attachmentViews.put(model.onlineUrl, incomingVH.wholeLayout);
                
        		incomingVH.attachment.setTag(
                        new DownloadAttachmentOnClickListener$AttachmentObject(attachmentClickListener,
                                model.onlineUrl, model.localUrl,
                                model.messageType, model.tag, true));
        		incomingVH.attachment.setOnClickListener(attachmentClickListener);
        		incomingVH.attachment.setOnLongClickListener(attachmentClickListener);
        		incomingVH.attachment.setVisibility(View.VISIBLE);

                if(!TextUtils.isEmpty(model.thumbnail)){
                    Picasso.with(context)
                            .load(new File(model.thumbnail))
                            .into(incomingVH.attachment, null);
                } else {
                    Picasso.with(context).cancelRequest(incomingVH.attachment);
                    incomingVH.attachment.setImageDrawable(null);
                }
            } else if ("location_message".equals(model.messageType)) {
    			String lat = model.content.split(",")[0];
    			String lon = model.content.split(",")[1];
    			incomingVH.attachment.setTag(model.content);
    			incomingVH.attachment.setOnClickListener(locationClickListener);
    			incomingVH.attachment.setOnLongClickListener(locationClickListener);
    			incomingVH.attachment.setVisibility(View.VISIBLE);

                Picasso.with(context)
                        .load(LocationUtils.buildStaticMapUrl(context, Double.parseDouble(lat), Double.parseDouble(lon)))
                        .into(incomingVH.attachment, null);
            } else if ("sms_message".equals(model.messageType)) {
            	incomingVH.content.setText(model.content);
                incomingVH.content.setVisibility(View.VISIBLE);
            } else if ("text_message".equals(model.messageType)) {
                incomingVH.content.setText(model.content);
                incomingVH.content.setVisibility(View.VISIBLE);
            } else if ("sticker_message".equals(model.messageType)) {
                // sticker messages show no content
            } else if ("group_event_joined".equals(model.messageType)) {
                // The sender's address is cut at "@" before the contact lookup, so "123@host" is
                // looked up as "123". The name falls back to "you" when that part matches the
                // stored own number, and otherwise to the full address.
                String customName = Utility.getCustomContactName(context, model.fromSender.split("@")[0]);

                if(TextUtils.isEmpty(customName)){
                    if(isOwnNumber(context, model.fromSender.split("@")[0])){
                        incomingVH.groupEvent.setText("you joined the group");
                    } else {
                        incomingVH.groupEvent.setText(model.fromSender + " has joined the group");
                    }
                } else {
                    incomingVH.groupEvent.setText(customName + " has joined the group");
                }

                incomingVH.groupEvent.setVisibility(View.VISIBLE);

                incomingVH.incomingBubble.setVisibility(View.GONE);
            } else if ("group_event_left".equals(model.messageType)) {
                String customName = Utility.getCustomContactName(context, model.fromSender.split("@")[0]);

                if(TextUtils.isEmpty(customName)){
                    if(isOwnNumber(context, model.fromSender.split("@")[0])){
                        incomingVH.groupEvent.setText("you left the group");
                    } else {
                        incomingVH.groupEvent.setText(model.fromSender + " has left the group");
                    }
                } else {
                    incomingVH.groupEvent.setText(customName + " has left the group");
                }

                incomingVH.groupEvent.setVisibility(View.VISIBLE);

                incomingVH.incomingBubble.setVisibility(View.GONE);
            } else if ("group_event_removed".equals(model.messageType)) {
                String customName = Utility.getCustomContactName(context, model.fromSender.split("@")[0]);

                if(TextUtils.isEmpty(customName)){
                    if(isOwnNumber(context, model.fromSender.split("@")[0])){
                        incomingVH.groupEvent.setText("you were removed from the group");
                    } else {
                        incomingVH.groupEvent.setText(model.fromSender + " was removed from the group");
                    }
                } else {
                    incomingVH.groupEvent.setText(customName + " was removed from the group");
                }

                incomingVH.groupEvent.setVisibility(View.VISIBLE);

                incomingVH.incomingBubble.setVisibility(View.GONE);
            } else if ("group_event_change_subject".equals(model.messageType)) {
                String customName = Utility.getCustomContactName(context, model.fromSender.split("@")[0]);

                if(TextUtils.isEmpty(customName)){
                    if(isOwnNumber(context, model.fromSender.split("@")[0])){
                        incomingVH.groupEvent.setText("you changed the group name to " + model.content);
                    } else {
                        incomingVH.groupEvent.setText(model.fromSender + " changed the group name to " + model.content);
                    }
                } else {
                    incomingVH.groupEvent.setText(customName + " changed the group name to " + model.content);
                }

                incomingVH.groupEvent.setVisibility(View.VISIBLE);

                incomingVH.incomingBubble.setVisibility(View.GONE);
            }

            
            // Same timestamp rule as the outgoing half; for group events the label is hidden again
            // further down.
            if (model.timestamp != null && (!"end".equals(model.timestamp))) {
            	incomingVH.timestamp.setVisibility(View.VISIBLE);

                incomingVH.timestamp.setText(Utility.formatTime(Double.valueOf(model.timestamp)));
	        } else {
	        	incomingVH.timestamp.setVisibility(View.GONE);
	        }

            // The member name uses the same lookup, falling back to the part before "@". It is set
            // on every incoming row but shown only for ordinary messages.
            String customName = Utility.getCustomContactName(context, model.fromSender.split("@")[0]);

            if(TextUtils.isEmpty(customName)){
                incomingVH.groupMemberName.setText(model.fromSender.split("@")[0]);
            } else {
                incomingVH.groupMemberName.setText(customName);
            }

            // Group-event rows hide both the sender label and the timestamp, leaving only the
            // event line.
            if(!model.messageType.contains("group_event")) {
                incomingVH.groupMemberName.setVisibility(View.VISIBLE);
            } else {
                incomingVH.timestamp.setVisibility(View.GONE);
            }
        } else {
            viewHolder.outgoingView.setVisibility(View.GONE);
            viewHolder.incomingView.setVisibility(View.GONE);
        }

    }

	@Override
	public final void updateAttachmentProgress(String url, Integer progress,
			boolean incoming) {
    	// The key is whichever URL the listener reports. It matches only while a bound row is
    	// registered under it, and rows rebound to other messages have already dropped their old
    	// keys.
    	View v = attachmentViews.get(url);
        if (v != null) {
        	ImageView attachment;
        	ProgressBar progressBar;
        	// The incoming flag picks which pair of ids to search. The stored view is one half of
        	// a row, so only that half's ids are found within it.
        	if (incoming) {
	            attachment = (ImageView) v.findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_incoming);
	            progressBar = (ProgressBar) v.findViewById(R.id.brandx_list_item_conversation_thread_progress_bar_incoming);
        	} else {
	            attachment = (ImageView) v.findViewById(R.id.brandx_list_item_conversation_thread_image_view_attachment_outgoing);
	            progressBar = (ProgressBar) v.findViewById(R.id.brandx_list_item_conversation_thread_progress_bar_outgoing);
        	}
            
            progressBar.setProgress(progress);

            // At 0 the bar replaces the attachment, and at 100 the attachment returns; values in
            // between only move the bar.
            if (progress == 0) {
                // transfer started
            	attachment.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            } else if (progress == 100) {
                // completed
            	attachment.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
		
	}

    /**
     * Compares the number with the one stored under "input_number". The default "" means that,
     * with nothing stored, only an empty number matches.
     */
    private static boolean isOwnNumber(final Context context, String number){
        PreferencesHelper pref = PreferencesHelper.getInstance(context);
        return pref.getString("input_number", "").equals(number);
    }
}
