/*
 * Renames a group in the background. The name change goes through the activity's XMPP message
 * manager; then the local group and conversation records and activity.groupName are updated, and
 * the edit text is refreshed on success. It reuses the activity's shared progressDialog.
 */
package com.selvarex.talk2.group;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.GroupsDao;

class RenameGroupTask extends AsyncTask {
  final String newName;
  final GroupInfoActivity activity;

  RenameGroupTask(final GroupInfoActivity activity, String newName) {
    this.activity = activity;
    this.newName = newName;
  }

  @Override
  protected Object doInBackground(Object[] params) {
    return renameGroup();
  }

  @Override
  protected void onPostExecute(Object result) {
    // renameGroup returns only true or false, never null, so this unboxing cannot throw.
    Boolean success = (Boolean) result;
    if (activity.progressDialog != null) {
      activity.progressDialog.dismiss();
    }
    if (success) {
      activity.groupNameEditText.setText(activity.groupName);
    }
  }

  @Override
  protected void onPreExecute() {
    activity.progressDialog = ProgressDialog.show(activity, "", "Loading...", true, true);
  }

  private Boolean renameGroup() {
    boolean success = false;
    // Without a service or message manager, the task fails before any local change.
    if (activity.xmppService == null || activity.xmppService.messageManager == null) {
      return false;
    }
    try {
      // The local updates run only if this call returns without a RemoteException, so a failed
      // rename leaves both tables and groupName unchanged.
      activity.xmppService.messageManager.changeGroupName(activity.groupJid, newName);
      GroupsDao.updateGroupName(activity, activity.groupJid, newName);
      ConversationDao.updateGroupName(activity, activity.groupJid, newName);
      // onBackPressed returns this name to the caller, and onPostExecute reads it back to refresh
      // the field.
      activity.groupName = newName;
      success = true;
    } catch (RemoteException e) {
      e.printStackTrace();
    }
    return success;
  }
}
