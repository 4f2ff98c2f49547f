/*
 * Shows the call log in a list that is filled by two loaders whose results meet in
 * CallLogBaseAdapter. Loader 0 reads call rows from CallLogProvider, newest first. Loader 1 reads
 * contacts that ContactNameResolver turns into a map keyed by number. onCreateView must run first,
 * because it sets the context, the adapter and the views that the loader callbacks use. Tapping a
 * row opens ContactDetailsActivity with either a contact id or an unknown number.
 */
package com.selvarex.talk2.home.calllog.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.data.database.messages.CallLogEntry;
import com.selvarex.talk2.data.database.provider.CallLogProvider;
import com.selvarex.talk2.data.database.resolver.ContactNameResolver;
import com.selvarex.talk2.home.calllog.adapter.CallLogBaseAdapter;
import com.selvarex.talk2.home.contacts.activity.ContactDetailsActivity;

import java.util.ArrayList;

public class CallLogFragment extends Fragment implements LoaderManager.LoaderCallbacks {

  Context context;

  @Bind(R.id.brandx_fragment_call_log_listview_container)
  ListView mListViewContainer;

  @Bind(R.id.brandx_fragment_call_log_view_empty)
  View mViewEmptyCallLogs;

  /**
   * Read only when loader 0 is created; when true, only Missed rows are queried from the NUMBER
   * sub-path.
   */
  private boolean showMissedOnly = false;

  private CallLogBaseAdapter adapter;

  public static CallLogFragment newInstance() {
    CallLogFragment fragment = new CallLogFragment();
    Bundle args = null;
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.brandx_fragment_call_log, null);

    ButterKnife.bind(this, view);

    context = getActivity();
    adapter = new CallLogBaseAdapter(context);
    // Both extras are always put, and one of them is null, matching the adapter's choice.
    adapter.listener = new CallLogBaseAdapter.OnCallLogClickListener() {
      @Override
      public void onCallLogClicked(String contactId, String unknownNumber) {
        Intent contactDetailsIntent = new Intent(
            getContext(), ContactDetailsActivity.class);
        contactDetailsIntent.putExtra("extra_contact_id", contactId);
        contactDetailsIntent.putExtra("unknown_contact_number", unknownNumber);
        context.startActivity(contactDetailsIntent);
      }
    };

    mListViewContainer.setAdapter(adapter);
    // The ListView shows mViewEmptyCallLogs while the adapter's count is zero.
    mListViewContainer.setEmptyView(mViewEmptyCallLogs);

    // initLoader reuses a loader that already has the same id and delivers its last result again,
    // instead of creating a new one.
    getLoaderManager().initLoader(0, null, this);
    getLoaderManager().initLoader(1, null, this);

    return view;
  }

  /**
   * An unknown id yields a null loader.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Loader loader = null;

    switch (id) {
      case 0:
        if (showMissedOnly) {
          loader = new CursorLoader(context,
              Uri.withAppendedPath(CallLogProvider.CONTENT_URI, "NUMBER"),
              null, "messageType=?", new String[]{
              "Missed"
          }, "timestamp DESC");
        } else {
          loader = new CursorLoader(context,
              CallLogProvider.CONTENT_URI, null, null, null, "timestamp DESC");
        }
        break;

      case 1:
        loader = ContactNameResolver.createContactsLoader(context, "");
        break;

      default:
        break;
    }

    return loader;
  }

  @Override
  public void onLoadFinished(Loader loader, Object cursor) {
    Cursor data = (Cursor) cursor;
    switch (loader.getId()) {
      case 0:
        ArrayList<CallLogEntry> calls = new ArrayList<CallLogEntry>();

        // A null cursor leaves the list empty; rows are read from the cursor's first row.
        if (data != null) {
          data.moveToPosition(-1);
          while (data.moveToNext()) {
            CallLogEntry callLog = new CallLogEntry(data);
            calls.add(callLog);
          }
        }

        adapter.setCallLogs(calls);

        break;

      case 1:
        // Call rows and contacts may arrive in either order, since getView looks up the map each
        // time it binds; notifying redraws the visible names and photos.
        adapter.contactsByNumber = ContactNameResolver.buildContactsByNumber(data);
        adapter.notifyDataSetChanged();
        break;

      default:
        break;
    }
  }

  /**
   * A reset of either loader, the contacts loader included, empties the call list, while the
   * contacts map is left unchanged.
   */
  @Override
  public void onLoaderReset(Loader loader) {
    ArrayList<CallLogEntry> calls = new ArrayList<CallLogEntry>();
    adapter.setCallLogs(calls);
  }
}
