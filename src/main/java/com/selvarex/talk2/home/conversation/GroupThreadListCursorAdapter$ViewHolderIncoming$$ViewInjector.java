/*
 * Looks up the widgets of the incoming half of a row, searching only beneath the view passed as
 * source, and reset nulls every field that inject filled.
 */
package com.selvarex.talk2.home.conversation;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class GroupThreadListCursorAdapter$ViewHolderIncoming$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final GroupThreadListCursorAdapter$ViewHolderIncoming target, Object source) {
        // The source passed in is the holder's incomingView, which itself carries this id.
        // View.findViewById matches the view it is called on, so wholeLayout becomes that same
        // layout, and the adapter later keys progress updates to it.
        target.wholeLayout = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_incoming, "field 'wholeLayout'");
        target.content = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_content_incoming, "field 'content'");
        target.timestamp = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_timestamp_incoming, "field 'timestamp'");
        target.contacts = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_contacts_incoming, "field 'contacts'");
        target.attachment = (ImageView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_attachment_incoming, "field 'attachment'");
        target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_progress_bar_incoming, "field 'progressBar'");
        target.progress = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_progress_incoming, "field 'progress'");
        target.groupMemberName = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_group_member_name_incoming, "field 'groupMemberName'");
        // The group-event text and the bubble ids lack the incoming suffix, but they are still
        // searched only under the incoming layout given as source.
        target.groupEvent = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_group_event, "field 'groupEvent'");
        target.incomingBubble = (LinearLayout) finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_bubble, "field 'incomingBubble'");
    }

    /**
     * reset must clear exactly the set of fields that inject fills, so a field added to one method
     * needs adding to the other.
     */
    public static void reset(GroupThreadListCursorAdapter$ViewHolderIncoming target) {
        target.wholeLayout = null;
        target.content = null;
        target.timestamp = null;
        target.contacts = null;
        target.attachment = null;
        target.progressBar = null;
        target.progress = null;
        target.groupMemberName = null;
        target.groupEvent = null;
        target.incomingBubble = null;
    }

}
