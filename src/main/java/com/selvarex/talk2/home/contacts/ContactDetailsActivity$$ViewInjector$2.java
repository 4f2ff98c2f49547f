/*
 * Handles a tap on the call button: when the contact has several distinct numbers it lists them in
 * a picker dialog whose selection places the call, otherwise it calls the first number directly.
 */
package com.selvarex.talk2.home.contacts;

import android.view.View;

import java.util.ArrayList;

final class ContactDetailsActivity$$ViewInjector$2 implements View.OnClickListener {

  final ContactDetailsActivity activity;

  ContactDetailsActivity$$ViewInjector$2(ContactDetailsActivity ContactDetailsActivity) {
    this.activity = ContactDetailsActivity;
  }

  @Override public final void onClick(View view) {
    final ContactDetailsActivity activity = this.activity;
    if (activity.allNumbers.size() > 1) {
                            /* Set is non indexed, use ArrayList for creating adapter */
      ArrayList<String> numberList = new ArrayList<>(activity.allNumbers);
      ContactDetailsItemListAdapter adapter =
              new ContactDetailsItemListAdapter(activity, numberList);

      ContactDetailsItemListDialog dialog = new ContactDetailsItemListDialog(activity);
      dialog.setAdapterAndListener(adapter, new ContactDetailsActivity$4(activity));
      dialog.show();
    } else {
      // allNumbers is a set, so duplicate numbers collapse; a contact with numbers [A, A] takes
      // this branch and calls A.
      activity.makeCallToContact(activity.contactModel.numbers.get(0));
    }
  }
}
