package com.selvarex.talk2.group.activity;

import android.os.AsyncTask;
import android.os.RemoteException;
import android.widget.Toast;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;

/**
 * Removes one member through the group chat service. It reloads the list on success or shows the
 * error text on failure.
 */
public final class GroupInfoActivity$2 extends AsyncTask<Void, Void, String> {
    final GroupInfoActivity activity;
    final DiscoverItems.Item member;

    public GroupInfoActivity$2(GroupInfoActivity activity, DiscoverItems.Item member) {
        this.activity = activity;
        this.member = member;
    }

    protected final String doInBackground(Void... params) {
        return this.removeMember();
    }

    protected final void onPostExecute(String error) {
        if (this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
        }

        if (error != null) {
            Toast.makeText(this.activity.getApplicationContext(), error, Toast.LENGTH_LONG).show();
        } else {
            // The reload shows the progress dialog again until the new list arrives.
            this.activity.loadMembers();
        }
    }

    protected final void onPreExecute() {
        this.activity.progressDialog.show();
    }

    private String removeMember() {
        try {
            // A null return means success; no chat service or a RemoteException gives an error message.
            if (activity.xmppService == null || activity.xmppService.chatRoomManager == null) {
                return "Unable to remove user!";
            }
            activity.xmppService.chatRoomManager.removeMember(this.activity.groupJid, this.member.getEntityID());
            return null;
        } catch (RemoteException e) {
            e.printStackTrace();
            return "Unable to remove user!";
        }
    }
}
