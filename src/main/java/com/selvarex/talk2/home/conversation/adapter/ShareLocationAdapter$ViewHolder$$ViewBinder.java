/*
 * Fills a share-location row holder with its views. bind looks up the name text, address text and
 * row container by id, casts each to its field's type and assigns it, and unbind clears all three
 * fields.
 */
package com.selvarex.talk2.home.conversation.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ShareLocationAdapter$ViewHolder$$ViewBinder<T extends ShareLocationAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws if its id is missing from the source view, and the quoted field name
   * appears in that error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_list_item_textview_name, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, R.id.brandx_activity_share_location_list_item_textview_name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_list_item_textview_address, "field 'addressTextView'");
    target.addressTextView = finder.castView(view, R.id.brandx_activity_share_location_list_item_textview_address, "field 'addressTextView'");
    view = finder.findRequiredView(source, R.id.brandx_activity_share_location_list_item_layout_container, "field 'placeContainer'");
    target.placeContainer = finder.castView(view, R.id.brandx_activity_share_location_list_item_layout_container, "field 'placeContainer'");
  }

  /**
   * Releases the row's views from the holder by setting each bound field to null.
   */
  @Override public void unbind(T target) {
    target.nameTextView = null;
    target.addressTextView = null;
    target.placeContainer = null;
  }
}
