/*
 * Wires the group-info screen: for each layout id it casts the view returned by finder.a into a
 * field of GroupInfoActivity and attaches click handlers. Tapping the name field opens
 * ChangeNameDialog when a network is available. Tapping the add-members row starts
 * CreateGroupActivity with the group id. Tapping leave runs a background task that leaves the
 * multi-user chat room and deletes the group's local records. reset clears the bound fields so the
 * activity stops holding its views.
 */
package com.selvarex.talk2.group;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvarex.services.managers.VGCMessageManager;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.dao.ConversationDao;
import com.selvarex.talk2.database.dao.GroupsDao;
import com.selvarex.talk2.database.dao.GroupsThreadDao;
import com.selvarex.talk2.utility.Utility;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;

public class GroupInfoActivity$$ViewInjector {
  /**
   * The fields set here are read by GroupInfoActivity.onCreate right after ButterKnife.inject, so
   * the layout holding these ids must already be set on the activity.
   */
  public static void inject(ButterKnife.Finder finder, final GroupInfoActivity target, Object source) {
    View view;
    view = finder.a(source, R.id.brandx_activity_group_info_edittext_name, "field 'groupNameEdittext' and method 'editGroupName'");
    target.groupNameEditText = (EditText) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
          View v
        ) {
          // A rename needs the server, so without a connection only a snackbar is shown on the
          // activity's content root.
          if (Utility.isNetworkConnected(target)) {
            new ChangeNameDialog(target).show();
          } else {
            Snackbar.make(target.findViewById(android.R.id.content), "Please check your internet connection", Snackbar.LENGTH_LONG).show();
          }
        }
      });
    view = finder.a(source, R.id.brandx_activity_group_info_listview_members, "field 'membersListView'");
    target.membersListView = (ListView) view;
    view = finder.a(source, R.id.brandx_activity_group_info_layout_add_members, "field 'addMemberView' and method 'showGroupEdit'");
    target.addMemberView = view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
          View v
        ) {
          Intent intent = new Intent(target, CreateGroupActivity.class);
          // Sent under the key "group_id", while GroupInfoActivity itself reads "extra_group_jid";
          // the receiving screen must read this key.
          intent.putExtra("group_id", target.groupJid);
          target.startActivity(intent);
        }
      });
    view = finder.a(source, R.id.brandx_activity_group_info_textview_leave, "method 'deleteAndLeave'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public final void onClick(
          View v
        ) {
          if (Utility.isNetworkConnected(target)) {
            // Leaving runs off the main thread: onPreExecute shows a cancelable progress dialog,
            // doInBackground returns null on success or an error message, and onPostExecute
            // dismisses the dialog and either toasts the message or finishes the activity.
            new AsyncTask() {

              @Override
              protected Object doInBackground(Object[] params) {
                return leaveGroup();
              }

              @Override
              protected void onPostExecute(Object result) {
                String errorString = (String) result;
                if (target.progressDialog != null) {
                  target.progressDialog.dismiss();
                }
                if (errorString != null) {
                  Toast.makeText(target, errorString, Toast.LENGTH_LONG).show();
                } else {
                  target.finish();
                }
              }

              @Override
              protected void onPreExecute() {
                target.progressDialog = ProgressDialog.show(target, "", "Loading...", true, true);
              }

              private String leaveGroup() {
                String error = null;
                try {
                  VGCMessageManager messageManager = target.xmppService.messageManager;
                  // With no message manager there is no connection to leave through, so the error
                  // is returned before any local data is touched.
                  if (messageManager == null) {
                    return "Unable to leave room!";
                  }
                  final String groupJid = target.groupJid;
                  MultiUserChatManager manager = MultiUserChatManager.getInstanceFor(messageManager.connection);
                  MultiUserChat multiUserChat = manager.getMultiUserChat(groupJid);
                  // An unavailable presence addressed to the room jid is sent directly, and then
                  // MultiUserChat.leave is called; a NotConnectedException from either is only
                  // logged, so the local cleanup below still runs.
                  Presence unavailable = new Presence(Presence.Type.unavailable);
                  unavailable.setTo(groupJid);

                  try {
                    messageManager.connection.sendStanza(unavailable);
                    multiUserChat.leave();
                  } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                  }
                  String groupId = groupJid;
                  // Group, conversation and thread rows are deleted by the group jid even when the
                  // server leave could not be sent.
                  GroupsDao.deleteGroup(target.getApplicationContext(), groupId);
                  ConversationDao.deleteConversation(target.getApplicationContext(), groupId);
                  GroupsThreadDao.deleteGroupThreads(target.getApplicationContext(), groupId);
                  target.finish();
                } catch (RemoteException e) {
                  e.printStackTrace();
                  error = "Unable to leave room!";
                }
                return error;
              }
            }.execute();
          } else {
            // The application context is used here, while the name-field handler shows a snackbar
            // on the activity instead.
            Toast.makeText(target.getApplicationContext(), "Please check your internet connection", Toast.LENGTH_LONG).show();
          }
        }
      });
  }

  public static void reset(GroupInfoActivity target) {
    // Nulls exactly the three fields inject assigned; the leave button is never stored in a field,
    // so there is nothing to clear for it.
    target.groupNameEditText = null;
    target.membersListView = null;
    target.addMemberView = null;
  }
}
