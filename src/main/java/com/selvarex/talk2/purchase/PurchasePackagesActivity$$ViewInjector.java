/*
 * Fills the view fields of a PurchasePackagesActivity from its layout and wires the refresh
 * control, so a tap puts the screen back in its loading state and asks for the package list again.
 * The click listener reads target.volleyHelper when it is tapped, not when the views are injected.
 * It therefore relies on onCreate having set that field after injecting. reset sets the same seven
 * fields back to null.
 */
package com.selvarex.talk2.purchase;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.volley.request.GetPackagesRequest;

// Generated code from Butter Knife. Do not modify!
public class PurchasePackagesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PurchasePackagesActivity target, Object source) {
    View view;
    view = finder.a(source, R.id.brandx_activity_purchase_package_linear_layout_progress, "field 'mLinearLayoutProgress'");
    target.mLinearLayoutProgress = (LinearLayout) view;
    view = finder.a(source, R.id.brandx_activity_purchase_package_linear_layout_refresh, "field 'mLinearLayoutRefresh'");
    target.mLinearLayoutRefresh = (LinearLayout) view;
    view = finder.a(source, R.id.brandx_activity_purchase_package_linear_layout_packages, "field 'mLinearLayoutPackages'");
    target.mLinearLayoutPackages = (LinearLayout) view;
    // The description names both the field and the refresh method; the listener below carries that
    // method's body inline.
    view = finder.a(source, R.id.brandx_activity_purchase_package_text_view_refresh, "field 'mButtonRefresh' and method 'refreshPackages'");
    target.mButtonRefresh = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View v
        ) {
          // Show the progress again and reload the packages
          target.mLinearLayoutPackages.setVisibility(View.GONE);
          target.mLinearLayoutRefresh.setVisibility(View.GONE);
          target.mLinearLayoutProgress.setVisibility(View.VISIBLE);
          // The activity, which implements VolleyListener, fills both argument positions.
          target.volleyHelper.addRequest(new GetPackagesRequest(target, target));
        }
      });
    view = finder.a(source, R.id.brandx_activity_purchase_package_list_view_packages, "field 'mListViewPackages'");
    target.mListViewPackages = (ListView) view;
    view = finder.a(source, R.id.brandx_activity_purchase_package_image_view_error, "field 'mErrorImageView'");
    target.mErrorImageView = (ImageView) view;
    view = finder.a(source, R.id.brandx_activity_purchase_package_text_view_error, "field 'mErrorTextView'");
    target.mErrorTextView = (TextView) view;
  }

  /**
   * Clears every field set by inject; call it only once these views are no longer used.
   */
  public static void reset(PurchasePackagesActivity target) {
    target.mLinearLayoutProgress = null;
    target.mLinearLayoutRefresh = null;
    target.mLinearLayoutPackages = null;
    target.mButtonRefresh = null;
    target.mListViewPackages = null;
    target.mErrorImageView = null;
    target.mErrorTextView = null;
  }
}
