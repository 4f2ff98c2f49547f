/*
 * Attaches a BulletinBoardPage's container layout: bind finds it by resource id, requires it to
 * exist and stores it in mLayoutContainer, and unbind sets the field back to null.
 */
package com.selvarex.talk2.bulletinboard.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class BulletinBoardPage$$ViewBinder<T extends BulletinBoardPage> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_view_bulletin_board_page_layout_container, "field 'mLayoutContainer'");
    target.mLayoutContainer = finder.castView(view, R.id.brandx_view_bulletin_board_page_layout_container, "field 'mLayoutContainer'");
  }

  @Override public void unbind(T target) {
    target.mLayoutContainer = null;
  }
}
