/*
 * Finds the groups list view and the empty-state layout by resource id and assigns them to
 * GroupsItemListFragment's fields. It fails with the quoted field description if either is absent,
 * and unbind sets both fields back to null.
 */
package com.selvarex.talk2.home.contacts.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class GroupsItemListFragment$$ViewBinder<T extends com.selvarex.talk2.home.contacts.fragment.GroupsItemListFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.brandx_fragment_groups_item_list_listview_directory, "field 'mListViewGroupsDirectory'");
        target.mListViewGroupsDirectory = finder.castView(view, R.id.brandx_fragment_groups_item_list_listview_directory, "field 'mListViewGroupsDirectory'");
        // The empty-state layout is required as well, because onLoadFinished toggles it against
        // the list.
        view = finder.findRequiredView(source, R.id.brandx_fragment_groups_item_list_relativelayout_empty, "field 'mRelativeLayoutEmptyGroups'");
        target.mRelativeLayoutEmptyGroups = finder.castView(view, R.id.brandx_fragment_groups_item_list_relativelayout_empty, "field 'mRelativeLayoutEmptyGroups'");
    }

    @Override public void unbind(T target) {
        target.mListViewGroupsDirectory = null;
        target.mRelativeLayoutEmptyGroups = null;
    }
}
