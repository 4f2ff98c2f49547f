/*
 * Binds the dialog's list view field from its layout in inject and clears it in reset.
 */
package com.selvarex.talk2.home.contacts;

import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class ContactDetailsItemListDialog$$ViewInjector {
  public static void inject(Finder finder, ContactDetailsItemListDialog target, Object source) {
    target.listView = (ListView) finder.findRequiredView(source, R.id.brandx_dialog_contact_details_listview_container, "field 'mListViewContainer'");
  }

  public static void reset(ContactDetailsItemListDialog target) {
    target.listView = null;
  }
}
