/*
 * Fills a conversation-list row holder with its views. bind looks up five required views by id in
 * the source, assigns four of them after casting to each field's type and assigns the unread-count
 * view as found, and unbind clears all five fields again. The quoted field name in each call is
 * only a description of the lookup.
 */
package com.selvarex.talk2.home.conversation.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ConversationListCursorAdapter$ViewHolder$$ViewBinder<T extends ConversationListCursorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run one after another through the shared local view, so each assignment must come
   * right after its own findRequiredView call. ButterKnife's findRequiredView throws instead of
   * returning null when the id is absent, and the quoted field text goes into that error message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_textview_name, "field 'textViewName'");
    target.textViewName = finder.castView(view, R.id.brandx_list_item_conversation_textview_name, "field 'textViewName'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_imageview_profile_picture, "field 'imageViewProfilePicture'");
    target.imageViewProfilePicture = finder.castView(view, R.id.brandx_list_item_conversation_imageview_profile_picture, "field 'imageViewProfilePicture'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_textview_snippet, "field 'textViewSnippet'");
    target.textViewSnippet = finder.castView(view, R.id.brandx_list_item_conversation_textview_snippet, "field 'textViewSnippet'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_textview_timestamp, "field 'textViewTimestamp'");
    target.textViewTimestamp = finder.castView(view, R.id.brandx_list_item_conversation_textview_timestamp, "field 'textViewTimestamp'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_conversation_textview_unread_count, "field 'textViewUnreadCount'");
    target.textViewUnreadCount = view;
  }

  /**
   * Sets every bound field to null so the holder stops referring to the row's views after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.textViewName = null;
    target.imageViewProfilePicture = null;
    target.textViewSnippet = null;
    target.textViewTimestamp = null;
    target.textViewUnreadCount = null;
  }
}
