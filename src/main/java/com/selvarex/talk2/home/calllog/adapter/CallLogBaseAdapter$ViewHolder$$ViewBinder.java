/*
 * Wires the views of a call-log row into the fields of a CallLogBaseAdapter.ViewHolder, using
 * their resource ids. bind looks up each of the five views in source with findRequiredView, then
 * casts it to the type of the holder field it fills. The quoted field names only label the
 * exception Finder raises when a view is missing or has the wrong type. unbind sets the same five
 * fields back to null.
 */
package com.selvarex.talk2.home.calllog.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class CallLogBaseAdapter$ViewHolder$$ViewBinder<T extends CallLogBaseAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_name, "field 'displayName'");
    target.displayName = finder.castView(view, R.id.brandx_list_item_call_log_text_view_display_name, "field 'displayName'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_number, "field 'displayNumber'");
    target.displayNumber = finder.castView(view, R.id.brandx_list_item_call_log_text_view_display_number, "field 'displayNumber'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_type, "field 'type'");
    target.type = finder.castView(view, R.id.brandx_list_item_call_log_text_view_display_type, "field 'type'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_call_log_text_view_display_timestamp, "field 'timestamp'");
    target.timestamp = finder.castView(view, R.id.brandx_list_item_call_log_text_view_display_timestamp, "field 'timestamp'");
    view = finder.findRequiredView(source, R.id.brandx_list_item_call_log_imageview_contact_image, "field 'contactImage'");
    target.contactImage = finder.castView(view, R.id.brandx_list_item_call_log_imageview_contact_image, "field 'contactImage'");
  }

  @Override
  public void unbind(T target) {
    target.displayName = null;
    target.displayNumber = null;
    target.type = null;
    target.timestamp = null;
    target.contactImage = null;
  }
}
