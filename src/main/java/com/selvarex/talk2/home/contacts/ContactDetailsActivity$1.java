/*
 * Cancel handler for the delete confirmation dialog; it only dismisses the dialog, leaving the
 * contact and the screen as they were.
 */
package com.selvarex.talk2.home.contacts;

import android.content.DialogInterface;

class ContactDetailsActivity$1 implements DialogInterface.OnClickListener {

  final ContactDetailsActivity activity;

  ContactDetailsActivity$1(ContactDetailsActivity ContactDetailsActivity) {
    this.activity = ContactDetailsActivity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
