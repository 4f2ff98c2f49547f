/*
 * Copies four views of an outgoing SMS row into an OutgoingSmsTextViewHolder and clears them
 * again. It matches the plain-text binder except that contentTextView comes from the SMS content
 * id. bind looks up each id through the Finder and casts it to the field's declared type.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingSmsTextViewHolder$$ViewBinder<T extends OutgoingSmsTextViewHolder>
    implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView makes a missing id fail the bind instead of leaving a null field, and
        // the description passed to both calls names the field in that failure.
        target.timeHeaderTextView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'"), R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
        target.contentTextView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_sms_text_message_outgoing_content_text_view, "field 'contentTextView'"), R.id.brandx_list_item_conversation_thread_sms_text_message_outgoing_content_text_view, "field 'contentTextView'");
        target.messageStatusImageView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'"), R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
        target.timestampTextView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'"), R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    }

    /**
     * Nulls exactly the fields that bind sets, so the two methods must change together.
     */
    @Override public void unbind(T target) {
        target.timeHeaderTextView = null;
        target.contentTextView = null;
        target.messageStatusImageView = null;
        target.timestampTextView = null;
    }
}
