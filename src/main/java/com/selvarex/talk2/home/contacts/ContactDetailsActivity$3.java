/*
 * Listener for the number picker opened by the send-message button; the chosen number goes to
 * sendMessageToContact, which opens the conversation and closes the details screen.
 */
package com.selvarex.talk2.home.contacts;

class ContactDetailsActivity$3 implements ContactDetailsItemListDialog$OnContactDetailsItemClickListener {

  final ContactDetailsActivity activity;

  ContactDetailsActivity$3(ContactDetailsActivity ContactDetailsActivity) {
    this.activity = ContactDetailsActivity;
  }

  @Override public final void onContactDetailsItemClick(String number) {
    activity.sendMessageToContact(number);
  }
}
