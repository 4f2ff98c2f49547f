package com.selvarex.talk2.home.contacts;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the tapped number to the listener if one is set. The dialog itself is not dismissed
 * here.
 */
class ContactDetailsItemListDialog$1 implements AdapterView.OnItemClickListener {

  final ContactDetailsItemListDialog dialog;

  ContactDetailsItemListDialog$1(ContactDetailsItemListDialog ContactDetailsItemListDialog) {
    this.dialog = ContactDetailsItemListDialog;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Get the Number from the Item Position
    String number = (String) parent.getItemAtPosition(position);

    // If Click Listener is Set
    if (dialog.itemClickListener != null) {
      // Notify click to Listener
      dialog.itemClickListener.onContactDetailsItemClick(number);
    }
  }
}
