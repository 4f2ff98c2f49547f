/*
 * Turns a conversation message into the list-item view that displays it, in two steps. viewTypeFor
 * maps a message type string and a direction to a view type from 1 to 16, or to 0 when no pair
 * matches. createView then inflates the layout for that number and attaches a matching view holder
 * as the view's tag. Both methods are static and keep no state, so the two numberings must be kept
 * in step by hand.
 */
package com.selvarex.talk2.home.conversation.viewfactory;

import android.view.LayoutInflater;
import android.view.View;

import com.selvarex.talk2.R;
import com.selvarex.talk2.home.conversation.viewholder.IncomingAudioMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingContactMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingGroupEventViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingImageMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingLocationMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingSimpleTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.IncomingSmsTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingAudioMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingContactMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingImageMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingLocationMessageViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingSimpleTextViewHolder;
import com.selvarex.talk2.home.conversation.viewholder.OutgoingSmsTextViewHolder;

public final class ViewFactory {

    /**
     * Inflating with a null parent means the layout params of the XML root are not applied until
     * the caller adds the view to a parent.
     */
    public static View createView(LayoutInflater layoutInflater, int itemViewType) {
        View messageItemView;

        // For 1 to 12, odd numbers are incoming and even numbers are outgoing, in the order audio,
        // contact, image, location, text, sms; 13 to 16 are the group event kinds.
        switch (itemViewType) {
            // Type 1 and the default case both use createAudioIncomingView, so the incoming audio
            // view is built in one place.
            case 1:
                messageItemView = createAudioIncomingView(layoutInflater);
                break;
            case 2:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_audio_message_outgoing, null);
                // Storing the holder as the tag lets whoever reuses this view get the holder back
                // with getTag.
                messageItemView.setTag(new OutgoingAudioMessageViewHolder(messageItemView));
                break;
            case 3:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_contact_message_incoming, null);
                messageItemView.setTag(new IncomingContactMessageViewHolder(messageItemView));
                break;
            case 4:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_contact_message_outgoing, null);
                messageItemView.setTag(new OutgoingContactMessageViewHolder(messageItemView));
                break;
            case 5:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_image_message_incoming, null);
                messageItemView.setTag(new IncomingImageMessageViewHolder(messageItemView));
                break;
            case 6:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_image_message_outgoing, null);
                messageItemView.setTag(new OutgoingImageMessageViewHolder(messageItemView));
                break;
            case 7:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_location_message_incoming, null);
                messageItemView.setTag(new IncomingLocationMessageViewHolder(messageItemView));
                break;
            case 8:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_location_message_outgoing, null);
                messageItemView.setTag(new OutgoingLocationMessageViewHolder(messageItemView));
                break;
            case 9:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_simple_text_incoming, null);
                messageItemView.setTag(new IncomingSimpleTextViewHolder(messageItemView));
                break;
            case 10:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_simple_text_outgoing, null);
                messageItemView.setTag(new OutgoingSimpleTextViewHolder(messageItemView));
                break;
            case 11:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_sms_text_message_incoming, null);
                messageItemView.setTag(new IncomingSmsTextViewHolder(messageItemView));
                break;
            case 12:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_sms_text_message_outgoing, null);
                messageItemView.setTag(new OutgoingSmsTextViewHolder(messageItemView));
                break;
            // Types 13 to 16 all inflate the same group event layout with an
            // IncomingGroupEventViewHolder; this method does not tell the four event types apart.
            case 13:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_group_event, null);
                messageItemView.setTag(new IncomingGroupEventViewHolder(messageItemView));
                break;
            case 14:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_group_event, null);
                messageItemView.setTag(new IncomingGroupEventViewHolder(messageItemView));
                break;
            case 15:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_group_event, null);
                messageItemView.setTag(new IncomingGroupEventViewHolder(messageItemView));
                break;
            case 16:
                messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_group_event, null);
                messageItemView.setTag(new IncomingGroupEventViewHolder(messageItemView));
                break;
            // Any other number falls back to the incoming audio view, including the 0 that
            // viewTypeFor returns for an unknown pair. For example,
            // viewTypeFor("group_event_left", "outgoing") matches no branch and returns 0, and
            // createView(inflater, 0) then lands here.
            default:
                messageItemView = createAudioIncomingView(layoutInflater);
        }

        return messageItemView;
    }

    // Maps a message type and direction to the view type used by createView; 0 if none matches.
    public static int viewTypeFor(String type, String direction) {
        // Starts at 0 so that an unmatched pair falls through every branch unchanged. The literals
        // sit on the left of equals, so a null type or direction matches nothing instead of
        // throwing.
        int viewType = 0;

        // The first match wins, and each type and direction pair appears only once, so the order
        // of the checks does not change the result. For example, ("image_message", "outgoing")
        // fails the five checks before its own and returns 6.
        if ("audio_message".equals(type) && "incoming".equals(direction)) {
            viewType = 1;
        } else if ("audio_message".equals(type) && "outgoing".equals(direction)) {
            viewType = 2;
        } else if ("contact_message".equals(type) && "incoming".equals(direction)) {
            viewType = 3;
        } else if ("contact_message".equals(type) && "outgoing".equals(direction)) {
            viewType = 4;
        } else if ("image_message".equals(type) && "incoming".equals(direction)) {
            viewType = 5;
        } else if ("image_message".equals(type) && "outgoing".equals(direction)) {
            viewType = 6;
        } else if ("location_message".equals(type) && "incoming".equals(direction)) {
            viewType = 7;
        } else if ("location_message".equals(type) && "outgoing".equals(direction)) {
            viewType = 8;
        } else if ("text_message".equals(type) && "incoming".equals(direction)) {
            viewType = 9;
        } else if ("text_message".equals(type) && "outgoing".equals(direction)) {
            viewType = 10;
        } else if ("sms_message".equals(type) && "incoming".equals(direction)) {
            viewType = 11;
        } else if ("sms_message".equals(type) && "outgoing".equals(direction)) {
            viewType = 12;
        } else if ("group_event_joined".equals(type) && "incoming".equals(direction)) {
            viewType = 13;
        } else if ("group_event_left".equals(type) && "incoming".equals(direction)) {
            viewType = 14;
        } else if ("group_event_removed".equals(type) && "incoming".equals(direction)) {
            viewType = 15;
        } else if ("group_event_change_subject".equals(type) && "incoming".equals(direction)) {
            viewType = 16;
        }

        return viewType;
    }

    /**
     * Inflates the incoming audio layout and tags it with its holder; used for type 1 and as the
     * fallback for unknown types.
     */
    private static View createAudioIncomingView(LayoutInflater layoutInflater) {
        View messageItemView;
        messageItemView = layoutInflater.inflate(R.layout.brandx_list_item_conversation_thread_audio_message_incoming, null);
        messageItemView.setTag(new IncomingAudioMessageViewHolder(messageItemView));
        return messageItemView;
    }
}
