package com.selvarex.talk2.fragment;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.ConversationThreadDao;
import com.selvarex.talk2.database.model.ConversationThreadModel;

class ConversationThreadListFragment$DeleteMessageAsync extends AsyncTask {

	ConversationThreadListFragment$DeleteMessageAsync(ConversationThreadListFragment fragment, ProgressDialog progressDialog, String threadId) {
		this.fragment = fragment;
		this.progressDialog = progressDialog;
		this.threadId = threadId;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// This runs off the main thread. The cursor must hold at least one row, or moveToLast
		// leaves nothing for getString to read.
		Cursor cursor = ConversationThreadDao.getThreadCursor((Context) fragment.getActivity(), fragment.conversationId);

		// The last row is taken as the conversation's newest message.
		cursor.moveToLast();

		String latestThreadId = cursor.getString(cursor.getColumnIndex("_id"));
		boolean isThreadLastMessage = threadId.equals(latestThreadId);
		boolean isThreadOnlyMessage = false;

		if(cursor.getCount() == 1) {
			isThreadOnlyMessage = true;
		}

		ConversationThreadModel updatedConversationThreadModel = null;

		if(isThreadOnlyMessage) {
			// this means the thread being deleted is the only thread that
			// belongs to this certain conversation
			updatedConversationThreadModel = new ConversationThreadModel(cursor);

			// remove the content value
			updatedConversationThreadModel.content = "";
		} else {
			if(isThreadLastMessage) {
				// get the conversation thread that will be the latest when the current latest message is deleted
				cursor.moveToPrevious();
				updatedConversationThreadModel = new ConversationThreadModel(cursor);
			}
		}

		// The neighbouring row has been read into a model, so the cursor can be closed before the
		// delete changes the rows.
		cursor.close();

		// The delete comes after the previous row is read, because that row must be captured while
		// the deleted message still exists.
		ConversationThreadDao.deleteMessage(fragment.getActivity(), threadId);

		// The conversation summary is rewritten only when its newest message changes. Deleting an
		// older message leaves it untouched.
		if(isThreadOnlyMessage || isThreadLastMessage) {
			ContentValues values = ConversationDao.buildValues(
					updatedConversationThreadModel.conversationId, updatedConversationThreadModel.recipientId, updatedConversationThreadModel.title, updatedConversationThreadModel.timestamp,
					updatedConversationThreadModel.type, updatedConversationThreadModel.status, updatedConversationThreadModel.content);

			ConversationDao.updateConversation(fragment.getActivity(), values);
		}

		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if(progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		// A new dialog is created here on the main thread and handed to the fragment, whose
		// onPause dismisses it; it is dismissed in onPostExecute too.
		progressDialog = new ProgressDialog(fragment.getActivity());
		fragment.progressDialog = progressDialog;
		progressDialog.setMessage("Deleting...");
		progressDialog.show();
	}

	final ConversationThreadListFragment fragment;
	private ProgressDialog progressDialog;
	private String threadId;
}
