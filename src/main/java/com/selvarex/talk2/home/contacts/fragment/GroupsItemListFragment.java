/*
 * Lists groups from GroupsProvider through a cursor loader, filters them by display name when a
 * search keyword is set, and opens a group's conversation when its row is tapped. onCreateView
 * creates the adapter and starts loader 1, and onCreateLoader builds the query from searchQuery.
 * onLoadFinished hands the cursor to the adapter and swaps between the list and the empty-state
 * layout. onResult stores a new keyword and restarts the loader so the query is rebuilt.
 */
package com.selvarex.talk2.home.contacts.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.ResultListener;
import com.selvarex.talk2.data.database.provider.GroupsProvider;
import com.selvarex.talk2.home.contacts.adapter.GroupsItemListAdapter;
import com.selvarex.talk2.home.conversation.activity.ConversationThreadFragmentActivity;

public class GroupsItemListFragment extends Fragment implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener, ResultListener {

    GroupsItemListAdapter adapter;
    /**
     * Null until the first onResult; null and empty both mean no filter.
     */
    private String searchQuery;

    @Bind(R.id.brandx_fragment_groups_item_list_listview_directory)
    ListView mListViewGroupsDirectory;

    @Bind(R.id.brandx_fragment_groups_item_list_relativelayout_empty)
    RelativeLayout mRelativeLayoutEmptyGroups;

    @Override
    public void onLoadFinished(Loader loader, Object data) {

        Cursor cursor = ((Cursor) data);

        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();


        // A null cursor or one with zero rows shows the empty-state layout instead of the list.
        if (cursor == null || cursor.getCount() == 0) {
            mListViewGroupsDirectory.setVisibility(View.GONE);
            mRelativeLayoutEmptyGroups.setVisibility(View.VISIBLE);
        } else {
            mListViewGroupsDirectory.setVisibility(View.VISIBLE);
            mRelativeLayoutEmptyGroups.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

        // Detaches the adapter from the cursor when the loader's data is being reset.
        adapter.changeCursor(null);
        adapter.notifyDataSetChanged();

    }

    public static GroupsItemListFragment newInstance() {

        GroupsItemListFragment fragment = new GroupsItemListFragment();

        final Bundle args = null;

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.brandx_fragment_groups_item_list, null);

        ButterKnife.bind(this, rootView);

        adapter = new GroupsItemListAdapter(getActivity());

        mListViewGroupsDirectory.setAdapter(adapter);
        mListViewGroupsDirectory.setOnItemClickListener(this);

        getLoaderManager().initLoader(1, null, this);

        return rootView;

    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {

        CursorLoader result = null;

        switch (id) {
            case 1:

                // Example: the keyword "team" gives the selection display_name LIKE ? with the
                // argument %team%, which matches names containing "team" anywhere. % or _ typed in
                // the keyword still act as wildcards. An empty keyword passes null selection and
                // arguments, so no filter is requested, and rows are sorted by display_name.
                result =
                        new CursorLoader(getActivity(),
                                GroupsProvider.CONTENT_URI, null,
                                TextUtils.isEmpty(searchQuery) ? null : "display_name LIKE ?",
                                TextUtils.isEmpty(searchQuery) ? null : new String[] { "%" + searchQuery + "%" },
                                        "display_name ASC");

                break;

        }

        return result;

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is used as a Cursor on the tapped row. Its _id column supplies the group jid
        // passed under "jid", and display_name supplies the conversation name.
        Cursor cursor = (Cursor)(parent.getAdapter().getItem(position));

        final String groupJid = cursor.getString(cursor.getColumnIndex("_id"));
        final String groupName = cursor.getString(cursor.getColumnIndex("display_name"));

        Intent intent = new Intent(getContext(), ConversationThreadFragmentActivity.class);

        intent.putExtra("jid", groupJid);
        // Opens the thread as a group conversation ("vgc" conversation type).
        intent.putExtra("extra_conversation_type", "vgc");
        intent.putExtra("extra_conversation_name", groupName);

        startActivity(intent);

    }

    @Override
    public final void onResult(String result) {

        searchQuery = result;

        // restartLoader discards the old loader, so onCreateLoader runs again with the new
        // searchQuery; initLoader would keep the old query.
        getLoaderManager().restartLoader(1, null, GroupsItemListFragment.this);
        mListViewGroupsDirectory.setSelection(0);

    }

    @Override
    public final void onFailure() {

        onResult("");

    }

}
