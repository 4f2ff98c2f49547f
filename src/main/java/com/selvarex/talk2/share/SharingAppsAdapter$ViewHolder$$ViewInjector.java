/*
 * Assigns a grid cell's name TextView and icon ImageView to a SharingAppsAdapter.ViewHolder,
 * looked up from the given cell view; reset sets both fields back to null.
 */
package com.selvarex.talk2.share;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class SharingAppsAdapter$ViewHolder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, SharingAppsAdapter.ViewHolder target, Object source) {
		target.appNameView = (TextView) finder.a(source, R.id.brandx_grid_item_sharing_app_text_view_name, "field 'mAppNameTextView'");
		target.appIconView = (ImageView) finder.a(source, R.id.brandx_grid_item_sharing_app_image_view_icon, "field 'mAppIconImageView'");
	}

	public static void reset(SharingAppsAdapter.ViewHolder target) {
		target.appNameView = null;
		target.appIconView = null;
	}
}
