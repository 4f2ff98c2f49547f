/*
 * Handles a tap on the send-message button: when more than one of the contact's numbers falls
 * outside the configured range it opens a picker dialog listing them, otherwise it messages the
 * single candidate directly.
 */
package com.selvarex.talk2.home.contacts;

import android.view.View;

import java.util.ArrayList;

final class ContactDetailsActivity$$ViewInjector$1 implements View.OnClickListener {

  final ContactDetailsActivity activity;

  ContactDetailsActivity$$ViewInjector$1(ContactDetailsActivity ContactDetailsActivity) {
    this.activity = ContactDetailsActivity;
  }

  @Override public final void onClick(View view) {
    final ContactDetailsActivity activity = this.activity;
    // Example: an unmatched set {A, B} opens a two-row picker, {A} sends to A, and an empty set
    // falls back to the first number in the contact model.
    if (activity.unmatchedNumbers.size() > 1) {
                            /* Set is non indexed, use ArrayList for creating adapter */
      ArrayList<String> numberList = new ArrayList<>(activity.unmatchedNumbers);
      ContactDetailsItemListAdapter adapter =
              new ContactDetailsItemListAdapter(activity, numberList);

      ContactDetailsItemListDialog dialog = new ContactDetailsItemListDialog(activity);
      dialog.setAdapterAndListener(adapter, new ContactDetailsActivity$3(activity));
      dialog.show();
    } else {
      // Use the only number offered for messaging
      activity.sendMessageToContact(activity.unmatchedNumbers.isEmpty()
              ? activity.contactModel.numbers.get(0)
              : activity.unmatchedNumbers.iterator().next());
    }
  }
}
