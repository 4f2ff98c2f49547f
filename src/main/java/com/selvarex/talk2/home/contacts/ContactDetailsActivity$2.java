/*
 * Confirms deletion of the contact shown on the details screen: it removes every raw contact row
 * whose contact id equals the activity's contactId in one batch through the contacts provider,
 * then finishes the activity, or on failure restarts the loader, logs the error and shows a toast.
 */
package com.selvarex.talk2.home.contacts;

import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.selvarex.talk2.utility.TalkLog;

import java.util.ArrayList;

class ContactDetailsActivity$2 implements DialogInterface.OnClickListener {

  final ContactDetailsActivity activity;

  ContactDetailsActivity$2(ContactDetailsActivity ContactDetailsActivity) {
    this.activity = ContactDetailsActivity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    TalkLog.debug("Delete");
    dialog.dismiss();

    ArrayList<ContentProviderOperation> ops =
            new ArrayList<>();

    ops.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI)
            .withSelection(ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] {activity.contactId})
            .build());
    try {
      // The loader is detached before the rows are removed, so its callbacks do not run
      // closeSearch on the contact during the delete; the catch block starts it again so the
      // screen keeps refreshing.
      activity.getSupportLoaderManager().destroyLoader(0);
      activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    } catch (RemoteException | OperationApplicationException e) {
      TalkLog.errorTagged(ContactDetailsActivity.TAG, "Unable to delete contact");
      e.printStackTrace();
      activity.getSupportLoaderManager().initLoader(0, null, activity);
      Toast.makeText(activity, "Unable to delete this contact.", Toast.LENGTH_LONG).show();
      return;
    }
    // Finishes once the delete succeeded; a failure keeps the screen open with an error message.
    activity.finish();
  }
}
