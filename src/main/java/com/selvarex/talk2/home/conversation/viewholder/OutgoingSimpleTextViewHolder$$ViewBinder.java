/*
 * Copies four views of an outgoing text row into the matching fields of an
 * OutgoingSimpleTextViewHolder and clears them again. bind looks up each id through the Finder and
 * casts the view to the field's declared type. unbind sets the same four fields back to null.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class OutgoingSimpleTextViewHolder$$ViewBinder<T extends OutgoingSimpleTextViewHolder>
    implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView makes a missing id fail the bind instead of leaving a null field, and
        // the description passed to both calls names the field in that failure.
        target.timeHeaderTextView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'"), R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
        target.contentTextView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_simple_text_outgoing_content_text_view, "field 'contentTextView'"), R.id.brandx_list_item_conversation_thread_simple_text_outgoing_content_text_view, "field 'contentTextView'");
        target.messageStatusImageView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'"), R.id.brandx_list_item_conversation_thread_imageview_message_status, "field 'messageStatusImageView'");
        target.timestampTextView = finder.castView(finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'"), R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    }

    /**
     * Must null every field that bind sets, so adding a field means changing both methods.
     */
    @Override public void unbind(T target) {
        target.timeHeaderTextView = null;
        target.contentTextView = null;
        target.messageStatusImageView = null;
        target.timestampTextView = null;
    }
}
