/*
 * Binds one row of the number picker: inject stores the row's number text view and its
 * buddy-matched indicator in the holder, with the finder failing if either view is missing from
 * the row, and reset sets both fields back to null.
 */
package com.selvarex.talk2.home.contacts;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.R;

public class ContactDetailsItemListAdapter$ViewHolder$$ViewInjector {
  public static void inject(Finder finder, ContactDetailsItemListAdapter$ViewHolder target, Object source) {
    target.numberTextView = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_dialog_contact_details_textview_number, "field 'mTextViewContactNumber'");
    target.buddyMatchedIndicator = (ImageView) finder.findRequiredView(source, R.id.brandx_list_item_dialog_contact_details_imageview_buddy_matched, "field 'mImageViewBuddyMatchedIndicator'");
  }

  public static void reset(ContactDetailsItemListAdapter$ViewHolder target) {
    target.numberTextView = null;
    target.buddyMatchedIndicator = null;
  }
}
