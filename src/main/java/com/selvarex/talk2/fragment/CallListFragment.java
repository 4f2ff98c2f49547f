/*
 * Shows the call log in a list fed by a cursor loader with id 2, whose query depends on the
 * missedCallsOnly flag. The all and missed radio buttons set that flag and restart the loader, so
 * onCreateLoader builds a fresh query, and each finished cursor is swapped into the adapter made
 * in onCreateView. Tapping a row reads its virtual_number and asks the HomeActivity to call it,
 * and resuming cancels the missed-call notification.
 */
package com.selvarex.talk2.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.HomeActivity;
import com.selvarex.talk2.adapter.CallLogListCursorAdapter;
import com.selvarex.talk2.database.dao.CallLogDao;
import com.selvarex.talk2.utility.NotificationUtility;

public class CallListFragment extends ListFragment
		implements LoaderManager.LoaderCallbacks, View.OnClickListener {

	private static final String TAG = CallListFragment.class.getSimpleName();

	/**
	 * Saved in onAttach; the adapter and the loader are both built from it.
	 */
	private Activity activity;

	RadioButton allCallsRadioButton;
    RadioButton missedCallsRadioButton;

    /**
     * Passed to CallLogDao.getCallLogs by onCreateLoader; onClick sets it before each restart.
     */
    boolean missedCallsOnly = false;

	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
        getLoaderManager().initLoader(2, null, this);

        super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View contactFragmentView = inflater.inflate(R.layout.fragment_tab_call_log, null);
        // Binds the radio buttons that onViewCreated then wires to onClick.
        ButterKnife.inject(this, contactFragmentView);

        setListAdapter(new CallLogListCursorAdapter(activity, inflater));

		return contactFragmentView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only loader id 2 is served; any other id gets no loader.
        if(2 == id) {
            return CallLogDao.getCallLogs(activity, missedCallsOnly);
        } else {
            return null;
        }
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
        ((CallLogListCursorAdapter) getListAdapter()).changeCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader loader) {
        ((CallLogListCursorAdapter) getListAdapter()).changeCursor(null);
	}

	@Override
	public void onResume() {
		super.onResume();
        NotificationUtility.cancelMissedCallNotification(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		allCallsRadioButton.setOnClickListener(this);
		missedCallsRadioButton.setOnClickListener(this);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		Cursor cursor = (Cursor) getListAdapter().getItem(position);
		cursor.moveToPosition(position);
		// The host must be a HomeActivity for the cast below.
		String number = cursor.getString(cursor.getColumnIndex("virtual_number"));

		((HomeActivity) getActivity()).makeCall(number);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.all_calls_btn:
				missedCallsOnly = false;
				// restartLoader drops the running loader and calls onCreateLoader again, which now
				// reads the updated flag.
				getLoaderManager().restartLoader(2, null, this);
				break;
			case R.id.missed_calls_btn:
				missedCallsOnly = true;
				getLoaderManager().restartLoader(2, null, this);
				break;
		}
	}

}
