/*
 * Shows the list of packages from PackageProvider and reloads it whenever that provider reports a
 * change. A content observer registered in onAttach restarts loader 0, whose cursor comes from
 * PackageDao.createLoader. That cursor is swapped into the PackageCursorAdapter in onLoadFinished
 * and dropped in onLoaderReset. The adapter is set in onActivityCreated before initLoader, so the
 * loader callbacks always find an adapter to cast. The refresh button calls loadPackages on the
 * hosting activity cast to PurchasePackageActivity, so the fragment depends on being hosted by
 * that activity.
 */
package com.selvarex.talk2.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.PurchasePackageActivity;
import com.selvarex.talk2.adapter.PackageCursorAdapter;
import com.selvarex.talk2.database.dao.PackageDao;
import com.selvarex.talk2.database.provider.PackageProvider;

public class SelectPackageFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks, View.OnClickListener {

	TextView header;
	Button refreshButton;
	private ContentObserver contentObserver;
	/**
	 * Kept from onAttach so that onCreateLoader can build the package loader from it.
	 */
	private Activity activity;

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// changeCursor swaps the new cursor into the adapter and closes the one it held before.
		Cursor pCursor = (Cursor) data;
		((PackageCursorAdapter) getListAdapter()).changeCursor(pCursor);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		contentObserver = new ContentObserver(new Handler()) {
			@Override
			public boolean deliverSelfNotifications() {
				return false;
			}

			@Override
			public void onChange(boolean selfChange) {
				// isAdded stops a late change notification from restarting the loader once the
				// fragment is no longer attached to an activity.
				if (isAdded())
					getLoaderManager().restartLoader(0, null,
							SelectPackageFragment.this);
			}

			@Override
			public void onChange(boolean selfChange, Uri uri) {
				if (isAdded())
					getLoaderManager().restartLoader(0, null,
							SelectPackageFragment.this);
			}
		};
		// Passing false for notifyForDescendants means only changes reported for CONTENT_URI
		// itself trigger onChange, not changes reported for URIs beneath it.
		getActivity()
				.getContentResolver()
				.registerContentObserver(PackageProvider.CONTENT_URI, false,
						contentObserver);
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {

		// Pairs with the registration in onAttach, so the resolver stops calling back into a
		// detached fragment.
		getActivity().getContentResolver()
				.unregisterContentObserver(contentObserver);
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_package, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding has to come before the next line, which dereferences refreshButton.
		ButterKnife.inject(this, view);
		refreshButton.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new PackageCursorAdapter(getActivity()));
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only id 0 is handled, the id used by both initLoader and the observer; any other id
		// returns null.
		if (id == 0) {
			Loader<Cursor> packageLoader = PackageDao.createLoader(activity);
			return packageLoader;
		} else {
			return null;
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {
		((PackageCursorAdapter) getListAdapter()).changeCursor(null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			((PurchasePackageActivity) getActivity()).loadPackages();
			break;
		default:
			break;
		}

	}

}
