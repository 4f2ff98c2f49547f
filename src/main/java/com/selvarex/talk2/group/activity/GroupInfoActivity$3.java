package com.selvarex.talk2.group.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.selvarex.talk2.data.database.provider.GroupsProvider;
import com.selvarex.talk2.data.database.resolver.ConversationStore;

/**
 * Renames the group on the service, then in the local groups table and conversation store, and
 * finally in the activity's groupName.
 */
public final class GroupInfoActivity$3 extends AsyncTask<Void, Void, Boolean> {
    final GroupInfoActivity activity;
    final String newName;

    public GroupInfoActivity$3(GroupInfoActivity activity, String newName) {
        this.activity = activity;
        this.newName = newName;
    }

    protected final Boolean doInBackground(Void... params) {
        return this.renameGroup();
    }

    protected final void onPostExecute(Boolean s) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }

        if (s.booleanValue()) {
            // Set as plain text, without the italic HTML formatting applied in onCreate.
            this.activity.mTextViewGroupName.setText(this.activity.groupName);
        }
    }

    protected final void onPreExecute() {
        this.activity.progressDialog.show();
    }

    private Boolean renameGroup() {
        try {
            // Local storage is touched only after the remote rename returns. On RemoteException
            // nothing local changes and false is returned.
            if (activity.xmppService == null || activity.xmppService.chatRoomManager == null) {
                return false;
            }
            activity.xmppService.chatRoomManager.renameGroup(this.activity.groupJid, this.newName);
            Context context = this.activity;
            ContentValues values = new ContentValues();
            values.put("display_name", this.newName);
            context.getContentResolver().update(GroupsProvider.CONTENT_URI, values, "_id=?", new String[]{this.activity.groupJid});
            ConversationStore.updateGroupName(this.activity, this.activity.groupJid, this.newName);
            // Updating groupName lets onBackPressed return the new name to the caller.
            this.activity.groupName = this.newName;
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }
}
