/*
 * Connects a profile drawer row's holder to the row's icon and label views, looked up by resource
 * id, and clears both references again on reset.
 */
package com.selvarex.talk2.home.menudrawer;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ProfileDrawerListAdapter$ViewHolder$$ViewInjector {
  /**
   * Both lookups are required, so the row layout must contain both ids or injection throws an
   * exception carrying the quoted description.
   */
  public static void inject(ButterKnife.Finder finder, final ProfileDrawerListAdapter.ViewHolder target, Object source) {
    target.optionIcon = (ImageView) finder.findRequiredView(source, R.id.brandx_list_item_profile_image_view_option_icon, "field 'mOptionIconImageView'");
    target.optionText = (TextView) finder.findRequiredView(source, R.id.brandx_list_item_profile_text_view_option, "field 'mOptionTextView'");
  }

  public static void reset(ProfileDrawerListAdapter.ViewHolder target) {
    target.optionIcon = null;
    target.optionText = null;
  }
}
