/*
 * Binds the four views of an incoming plain text row to IncomingSimpleTextViewHolder, and releases
 * them. bind resolves each resource id in the source, casts the result to the field's type and
 * assigns it. unbind nulls those same fields, so the holder no longer references the row's views.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingSimpleTextViewHolder$$ViewBinder<T extends IncomingSimpleTextViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * The date header, timestamp and group member name ids are the same ones the other incoming rows
   * use, and only the content id is specific to this layout. A missing id stops binding at that
   * field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_simple_text_incoming_content_text_view, "field 'contentTextView'");
    target.contentTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_simple_text_incoming_content_text_view, "field 'contentTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    target.timestampTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_timestamp, "field 'timestampTextView'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_group_member_name, "field 'groupMemberNameTextView'");
    target.groupMemberNameTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_group_member_name, "field 'groupMemberNameTextView'");
  }

  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.contentTextView = null;
    target.timestampTextView = null;
    target.groupMemberNameTextView = null;
  }
}
