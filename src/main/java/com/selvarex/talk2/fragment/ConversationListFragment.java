/*
 * Lists conversations from a cursor loader with id 1, started in onActivityCreated and built by
 * ConversationDao.getConversations. The adapter is created in onCreateView from the activity saved
 * in onAttach; each finished cursor replaces the adapter's cursor and a loader reset clears it.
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

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.adapter.ConversationListCursorAdapter;
import com.selvarex.talk2.database.dao.ConversationDao;

public class ConversationListFragment extends ListFragment
		implements LoaderManager.LoaderCallbacks {

	/**
	 * Saved in onAttach; the adapter and the loader are both built from it.
	 */
	private Activity activity;

	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@SuppressWarnings("unchecked")
	public void onActivityCreated(Bundle savedInstanceState) {
		getLoaderManager().initLoader(1, null, this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contactFragmentView = inflater.inflate(R.layout.fragment_conversation_list, null);
		ButterKnife.inject(this, contactFragmentView);
		setListAdapter(new ConversationListCursorAdapter(activity, inflater));
		return contactFragmentView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only id 1 is handled; other ids get no loader.
		if(1 == id) {
			return ConversationDao.getConversations(activity);
		} else {
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		Cursor cursor = (Cursor) data;
		((ConversationListCursorAdapter) getListAdapter()).changeCursor(cursor);
	}

	/**
	 * changeCursor(null) closes the previous cursor, so the adapter keeps no data once the loader
	 * resets.
	 */
	@Override
	public void onLoaderReset(Loader loader) {
		((ConversationListCursorAdapter) getListAdapter()).changeCursor(null);
	}

}
