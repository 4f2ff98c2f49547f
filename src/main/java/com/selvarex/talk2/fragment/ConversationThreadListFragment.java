/*
 * Shows the messages of one conversation in a ListView fed by a cursor loader with id 3. The
 * conversation id comes from the host activity's "conversation_id" intent extra. The first
 * finished load scrolls to the last row. Long-pressing a row opens an options dialog whose handler
 * can delete the message in a background task or copy its text, and that task's progress dialog is
 * shared through progressDialog and dismissed on pause.
 */
package com.selvarex.talk2.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.ConversationThreadFragmentActivity;
import com.selvarex.talk2.adapter.ConversationThreadListCursorAdapter;
import com.selvarex.talk2.database.dao.ConversationThreadDao;

public class ConversationThreadListFragment extends Fragment
		implements LoaderManager.LoaderCallbacks, AdapterView.OnItemLongClickListener {

	Activity activity;
    String conversationId;
	/**
	 * Set by DeleteMessageAsync.onPreExecute; dismissed and cleared in onPause so the dialog does
	 * not stay up on a paused screen.
	 */
	ProgressDialog progressDialog;

	ListView threadList;

    /**
     * When true, the next finished load selects the last row and resets this to false.
     */
    public boolean scrollToLastOnLoad = true;

	private ListAdapter adapter;

	public void onAttach(Activity activity) {
        this.activity = activity;
        // Read here so it is ready before onActivityCreated starts the loader that needs it; a
        // missing extra leaves it null.
        conversationId = this.activity.getIntent().getStringExtra("conversation_id");
		super.onAttach(activity);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		getLoaderManager().initLoader(3, null, this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contactFragmentView = inflater.inflate(R.layout.fragment_conversation_thread_list, null);
		ButterKnife.inject(this, contactFragmentView);
		// The cast requires the host to be a ConversationThreadFragmentActivity.
		adapter = new ConversationThreadListCursorAdapter(activity, inflater, (ConversationThreadFragmentActivity) activity);
		threadList.setAdapter(adapter);
		threadList.setOnItemLongClickListener(this);
		return contactFragmentView;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		if(3 == id) {
			return ConversationThreadDao.getThreadLoader(activity, conversationId);
		} else {
			return null;
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
        Cursor cursor = (Cursor) data;
		((ConversationThreadListCursorAdapter) adapter).changeCursor(cursor);
        if (scrollToLastOnLoad) {
            // getCount() - 1 is the last row; with 10 messages the list selects index 9.
            threadList.setSelection(threadList.getCount() - 1);
            scrollToLastOnLoad = false;  // only scroll to the latest message on the first load
        }
	}

	@Override
	public void onLoaderReset(Loader loader) {
		((ConversationThreadListCursorAdapter) adapter).changeCursor(null);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AlertDialog.Builder popUpMenu = new AlertDialog.Builder(getActivity());

		// The adapter's cursor is moved to the pressed row so that _id and content are read from
		// that message.
		Cursor cursor = ((CursorAdapter) adapter).getCursor();
		cursor.moveToPosition(position);

		String messageId = cursor.getString(cursor.getColumnIndex("_id"));
		String content = cursor.getString(cursor.getColumnIndex("content"));

		String[] optionsList = getActivity().getResources().getStringArray(R.array.conversation_thread_popup_menu);

		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_expandable_list_item_1, optionsList);

		// The handler gets the option's position, so its cases follow the order of the
		// conversation_thread_popup_menu array.
		popUpMenu.setAdapter(arrayAdapter, new ConversationThreadListFragment$1(this, messageId, content));

		popUpMenu.show();

		// Returning true consumes the long press so no normal item click follows.
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

}
