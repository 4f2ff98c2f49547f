/*
 * Connects a BulletinBoardDialog to its layout: bind finds the pager and the continue button by
 * resource id, fails if either is missing, and casts them into the dialog's fields, while unbind
 * clears both fields again.
 */
package com.selvarex.talk2.bulletinboard.view;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class BulletinBoardDialog$$ViewBinder<T extends BulletinBoardDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.brandx_view_bulletin_board_viewpager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.brandx_view_bulletin_board_viewpager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.brandx_view_bulletin_board_button_continue, "field 'mButtonContinue'");
    target.mButtonContinue = finder.castView(view, R.id.brandx_view_bulletin_board_button_continue, "field 'mButtonContinue'");
  }

  /**
   * Dropping both references means the dialog holds no views after unbinding.
   */
  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mButtonContinue = null;
  }
}
