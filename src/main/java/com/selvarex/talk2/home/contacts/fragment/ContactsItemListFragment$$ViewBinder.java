/*
 * Looks up the contact list view and the loading progress bar in a ContactsItemListFragment view
 * tree by resource id and stores them in its fields. unbind clears those fields again.
 */
package com.selvarex.talk2.home.contacts.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ContactsItemListFragment$$ViewBinder<T extends com.selvarex.talk2.home.contacts.fragment.ContactsItemListFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field description if the id is missing from the
        // inflated layout, so both views must exist there.
        view = finder.findRequiredView(source, R.id.brandx_fragment_contacts_item_list_listview_container, "field 'mListViewDirectory'");
        target.mListViewDirectory = finder.castView(view, R.id.brandx_fragment_contacts_item_list_listview_container, "field 'mListViewDirectory'");
        view = finder.findRequiredView(source, R.id.brandx_fragment_contacts_item_list_progressbar_loading, "field 'mProgressBarLoading'");
        target.mProgressBarLoading = finder.castView(view, R.id.brandx_fragment_contacts_item_list_progressbar_loading, "field 'mProgressBarLoading'");
    }

    /**
     * Drops both view references, so the fragment's view fields read null after this call.
     */
    @Override public void unbind(T target) {
        target.mListViewDirectory = null;
        target.mProgressBarLoading = null;
    }
}
