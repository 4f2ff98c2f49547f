/*
 * ButterKnife ViewBinder for IncomingGroupEventViewHolder: bind looks up the shared date header
 * and the group event text view in source and stores them on the holder, throwing if either is
 * missing or not a TextView, and unbind nulls both.
 */
package com.selvarex.talk2.home.conversation.viewholder;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class IncomingGroupEventViewHolder$$ViewBinder<T extends IncomingGroupEventViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    target.timeHeaderTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_textview_date_header, "field 'timeHeaderTextView'");
    // The only id here not shared with the message row binders.
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_thread_group_event_group_event_text_view, "field 'groupEventTextView'");
    target.groupEventTextView = finder.castView(view, R.id.brandx_list_item_conversation_thread_group_event_group_event_text_view, "field 'groupEventTextView'");
  }

  @Override public void unbind(T target) {
    target.timeHeaderTextView = null;
    target.groupEventTextView = null;
  }
}
