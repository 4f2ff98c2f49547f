/*
 * Finds two views by resource id in the given source and stores them in fields of a conversation
 * list fragment; unbind later sets both fields back to null.
 */
package com.selvarex.talk2.home.conversation.fragment;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ConversationListFragment$$ViewBinder<T extends com.selvarex.talk2.home.conversation.fragment.ConversationListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The found view is cast to the holder field's declared type; a missing id makes
    // findRequiredView throw, quoting the field description.
    target.mListViewConversationsHolder = finder.castView(finder.findRequiredView(source, R.id.brandx_fragment_conversations_list_listview_holder, "field 'mListViewConversationsHolder'"), R.id.brandx_fragment_conversations_list_listview_holder, "field 'mListViewConversationsHolder'");
    target.mEmptyConversationsView = finder.findRequiredView(source, R.id.brandx_fragment_conversations_list_view_empty, "field 'mEmptyConversationsView'");
  }

  @Override public void unbind(T target) {
    // Clearing both fields lets the fragment drop its references to the bound views.
    target.mListViewConversationsHolder = null;
    target.mEmptyConversationsView = null;
  }
}
