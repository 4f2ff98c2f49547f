/*
 * Looks up the widgets of the outgoing half of a row beneath the view passed as source, and
 * attaches the resend click handler to the failed-indicator icon. reset nulls every field that
 * inject filled, but it leaves the click listener on that icon in place.
 */
package com.selvarex.talk2.home.conversation;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class GroupThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final GroupThreadListCursorAdapter$ViewHolderOutgoing target, Object source)
    {
        // The source is the holder's outgoingView, which carries this id itself, so findViewById
        // returns that layout. That layout is the view the adapter stores for progress updates on
        // outgoing rows.
        target.wholeLayout = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_linear_layout_outgoing, "field 'wholeLayout'");
        target.content = (TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_content_outgoing, "field 'content'");
        target.timestamp = (TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_timestamp_outgoing, "field 'timestamp'");
        target.status = (TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_status_outgoing, "field 'status'");
        // This lookup goes into a local variable so the same view can be stored in the field and
        // also given its click listener. Its description names both the field and the handler, for
        // the error raised if the id is missing.
        View view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_failed_indicator, "field 'failedIndicator' and method 'resendButtonOnClick'");
        target.failedIndicator = (ImageView)view;
        // The handler keeps the target holder and reaches the adapter's activity through it only
        // when clicked, so target.adapter must be set before any click.
        view.setOnClickListener(new GroupThreadListCursorAdapter$ViewHolderOutgoing$$ViewInjector$1(target));
        target.invalidIndicator = (ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_invalid_indicator, "field 'invalidIndicator'");
        target.contacts = (TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_contacts_outgoing, "field 'contacts'");
        target.attachment = (ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_attachment_outgoing, "field 'attachment'");
        target.progressBar = (ProgressBar)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_progress_bar_outgoing, "field 'progressBar'");
        target.progress = (TextView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_text_view_progress_outgoing, "field 'progress'");
        target.messageStatus = (ImageView)finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_image_view_message_status_outgoing, "field 'messageStatus'");
    }

    public static void reset(GroupThreadListCursorAdapter$ViewHolderOutgoing target)
    {
        target.wholeLayout = null;
        target.content = null;
        target.timestamp = null;
        target.status = null;
        target.failedIndicator = null;
        target.invalidIndicator = null;
        target.contacts = null;
        target.attachment = null;
        target.progressBar = null;
        target.progress = null;
        target.messageStatus = null;
    }
}
