/*
 * Listener for the number picker opened by the call button; the chosen number goes to
 * makeCallToContact, which normalizes it before placing the call.
 */
package com.selvarex.talk2.home.contacts;

class ContactDetailsActivity$4 implements ContactDetailsItemListDialog$OnContactDetailsItemClickListener {

  final ContactDetailsActivity activity;

  ContactDetailsActivity$4(ContactDetailsActivity ContactDetailsActivity) {
    this.activity = ContactDetailsActivity;
  }

  @Override public final void onContactDetailsItemClick(String number) {
    activity.makeCallToContact(number);
  }
}
