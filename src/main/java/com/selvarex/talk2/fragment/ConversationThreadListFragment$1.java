/*
 * Handles a pick from the message long-press menu built by ConversationThreadListFragment, keeping
 * the id and text of the pressed row.
 */
package com.selvarex.talk2.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

class ConversationThreadListFragment$1 implements DialogInterface.OnClickListener {

	ConversationThreadListFragment$1(ConversationThreadListFragment fragment, String messageId, String content) {
		this.fragment = fragment;
		this.messageId = messageId;
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the picked option's position: 0 starts DeleteMessageAsync for this message, 1
		// puts its text on the clipboard as plain text, and other positions do nothing.
		switch(which) {
			case 0:
				// The dialog passed here is replaced in the task's onPreExecute, which stores its
				// new dialog on the fragment.
				new ConversationThreadListFragment$DeleteMessageAsync(fragment, fragment.progressDialog, messageId).execute(new String[0]);
				break;
			case 1:
				ClipboardManager clipboardManager = (ClipboardManager) fragment.activity.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = ClipData.newPlainText("clipboard data", content);
				clipboardManager.setPrimaryClip(clipData);
				break;
		}

	}

	final ConversationThreadListFragment fragment;
	final String messageId;
	final String content;
}
