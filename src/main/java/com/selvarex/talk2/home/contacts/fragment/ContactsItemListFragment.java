/*
 * Shows the user's contacts, with a progress bar while they are fetched off the main thread, and
 * marks which contacts are not registered. Each onResume and each search result starts a new
 * ContactsLoadTask. The task hides the list, then in the background queries the not-registered set
 * and the contacts matching searchQuery, then hands both to the adapter and shows the list again.
 * Loader 1 runs alongside it, and when it finishes it only re-reads the not-registered set and
 * redraws. onCreateView must run first, since both paths use the adapter and the bound views it
 * sets up.
 */
package com.selvarex.talk2.home.contacts.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.ResultListener;
import com.selvarex.talk2.common.adapter.ContactItemListAdapter;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.contacts.activity.ContactDetailsActivity;

import java.util.ArrayList;
import java.util.Set;

public class ContactsItemListFragment extends Fragment implements LoaderManager.LoaderCallbacks, ResultListener {

    /**
     * Current search keyword. It is reset to empty in every onCreateView and replaced by onResult,
     * and it is read on the background thread by queryContacts.
     */
    String searchQuery;
    private ContactItemListAdapter adapter;
    /**
     * Replaced on each loadContacts call; the earlier task is not cancelled.
     */
    private ContactsLoadTask loadTask;

    @Bind(R.id.brandx_fragment_contacts_item_list_listview_container)
    ListView mListViewDirectory;

    @Bind(R.id.brandx_fragment_contacts_item_list_progressbar_loading)
    ProgressBar mProgressBarLoading;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Only loader id 1 is handled. The delivered data is ignored, and the not-registered set
        // is queried again instead.
        switch (loader.getId()) {
            case 1: {
                Set<String> notRegisteredContacts = ContactNameResolver.getNotRegisteredContacts(getActivity());
                adapter.notRegisteredContacts = notRegisteredContacts;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Creates the fragment with a null arguments bundle; nothing in this class reads arguments.
     */
    public static ContactsItemListFragment newInstance() {

        ContactsItemListFragment fragment = new ContactsItemListFragment();

        final Bundle args = null;

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the root element's layout params are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.brandx_fragment_contacts_item_list, null);

        ButterKnife.bind(this, rootView);

        // Each new view starts with an empty keyword, so the first load searches with "".
        searchQuery = "";

        // The anonymous adapter opens ContactDetailsActivity with the tapped contact's id under
        // extra_contact_id. The context it uses is the adapter's own member, not the fragment's.
        adapter = new ContactItemListAdapter(getActivity(), false) {
            @Override
            protected final void onContactSelected(String contactId) {
                final Intent intent = new Intent(context, ContactDetailsActivity.class);
                intent.putExtra("extra_contact_id", contactId);

                context.startActivity(intent);
            }
        };

        mListViewDirectory.setAdapter(adapter);

        // Id 1 matches the case handled in onCreateLoader and onLoadFinished. initLoader reuses an
        // existing loader with that id when the view is recreated.
        getLoaderManager().initLoader(1, null, this);

        return rootView;

    }

    @Override
    public void onResume() {

        super.onResume();

        // Reloads on every resume, so coming back from ContactDetailsActivity refreshes the list.
        loadContacts();

    }

    private void loadContacts() {

        loadTask = new ContactsLoadTask();
        loadTask.execute();

    }

    @Override
    public final void onResult(String result) {

        // The keyword must be stored before the task starts, because doInBackground reads
        // searchQuery.
        searchQuery = result;

        loadContacts();

        // Scrolls to the top at once, while the old rows are still shown until the new task posts
        // its result.
        mListViewDirectory.setSelection(0);

    }

    @Override
    public final void onFailure() {

        // A failed search falls back to an empty keyword.
        onResult("");

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        Loader<Cursor> loader = null;

        switch (id) {
            case 1: {
                loader = ContactNameResolver.createContactsLoader(getActivity());
                break;
            }
        }

        return loader;

    }

    /**
     * Raw AsyncTask: doInBackground returns the contact list as Object and onPostExecute casts it
     * back. As an inner class it writes to the fragment's adapter and views directly.
     */
    final class ContactsLoadTask extends AsyncTask {

        /**
         * Assigned on the background thread in queryContacts and read on the main thread in
         * onPostExecute. It stays null if the query threw before assigning it.
         */
        private Set<String> notRegistered;

        @Override
        protected final Object doInBackground(Object[] params) {

            return queryContacts();

        }

        @Override
        protected final void onPostExecute(Object result) {

            final ArrayList<ContactRecord> contactRecords = (ArrayList<ContactRecord>) result;

            super.onPostExecute(contactRecords);

            // The null checks keep the adapter's previous data when queryContacts caught an
            // exception. The list is made visible again either way.
            if (notRegistered != null) {
                adapter.notRegisteredContacts = notRegistered;
            }

            if (contactRecords != null) {
                adapter.setContacts(contactRecords);
            }

            mListViewDirectory.setVisibility(View.VISIBLE);
            mProgressBarLoading.setVisibility(View.GONE);

        }

        @Override
        protected final void onPreExecute() {

            super.onPreExecute();

            // Hides the list and shows the spinner before the background query starts;
            // onPostExecute reverses this.
            mListViewDirectory.setVisibility(View.GONE);
            mProgressBarLoading.setVisibility(View.VISIBLE);

        }

        private ArrayList<ContactRecord> queryContacts() {

            ArrayList<ContactRecord> contactRecords = null;

            try {

                // Collect the not registered contacts; they are passed to the adapter on the UI thread
                notRegistered = ContactNameResolver.getNotRegisteredContacts(getActivity());
                // resolve contacts with user inputted keyword
                contactRecords = ContactNameResolver.searchContacts(getActivity(), !TextUtils.isEmpty(searchQuery) ? searchQuery.trim() : "");

            } catch (NullPointerException e) {

                // A NullPointerException from either query is printed, and the method returns
                // whatever was already assigned. notRegistered can be set while contactRecords is
                // still null.
                e.printStackTrace();

            }

            return contactRecords;

        }

    }

}
