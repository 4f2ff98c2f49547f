/*
 * Fills the three view fields of a sharing-app grid item holder from its layout, and clears them
 * again. bind looks up each required view by id, casts it to the field's type and assigns it.
 * unbind sets the same fields back to null.
 */
package com.selvarex.talk2.share.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class SharingAppsAdapter$ViewHolder$$ViewBinder<T extends SharingAppsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    /**
     * source is the item view being bound. Each lookup carries a description of the field it
     * feeds, which the finder uses in its error when the id is missing or the view has another
     * type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.brandx_grid_item_sharing_app_viewgroup_container, "field 'mViewGroupContainer'");
        target.mViewGroupContainer = finder.castView(view, R.id.brandx_grid_item_sharing_app_viewgroup_container, "field 'mViewGroupContainer'");

        view = finder.findRequiredView(source, R.id.brandx_grid_item_sharing_app_textview_name, "field 'mTextViewAppName'");
        target.mTextViewAppName = finder.castView(view, R.id.brandx_grid_item_sharing_app_textview_name, "field 'mTextViewAppName'");

        view = finder.findRequiredView(source, R.id.brandx_grid_item_sharing_app_imageview_icon, "field 'mImageViewIcon'");
        target.mImageViewIcon = finder.castView(view, R.id.brandx_grid_item_sharing_app_imageview_icon, "field 'mImageViewIcon'");
    }

    /**
     * After this the holder's fields are null, so bind must run again before the holder is used.
     */
    @Override public void unbind(T target) {
        target.mViewGroupContainer = null;
        target.mTextViewAppName = null;
        target.mImageViewIcon = null;
    }
}
