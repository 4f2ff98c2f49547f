/*
 * Binds the two views of a package category layout onto a PackageCategoryView and clears them
 * again. bind looks up each view by id in the source, casts it and stores it in the target's
 * field. unbind nulls those same two fields so the target stops holding the views.
 */
package com.selvarex.talk2.purchase.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class PackageCategoryView$$ViewBinder<T extends PackageCategoryView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description names the field in the error ButterKnife raises when this id is not
    // found in the source.
    view = finder.findRequiredView(source, R.id.brandx_view_package_category_recyclerview_container, "field 'mRecyclerViewContainer'");
    target.mRecyclerViewContainer = finder.castView(view, R.id.brandx_view_package_category_recyclerview_container, "field 'mRecyclerViewContainer'");
    view = finder.findRequiredView(source, R.id.brandx_view_package_category_textview_description, "field 'mTextViewDescription'");
    target.mTextViewDescription = finder.castView(view, R.id.brandx_view_package_category_textview_description, "field 'mTextViewDescription'");
  }

  @Override public void unbind(T target) {
    target.mRecyclerViewContainer = null;
    target.mTextViewDescription = null;
  }
}
