/*
 * Fills and clears the views of a package row holder. inject looks up five text views and the
 * purchase button by id through the Finder, which fails with the quoted field name when a view is
 * absent. reset nulls all six fields so the holder drops its view references.
 */
package com.selvarex.talk2.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class PackageCursorAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PackageCursorAdapter$ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131362131, "field 'voiceBucketTextView'");

    target.voiceBucketTextView = (TextView) view;
    view = finder.findRequiredView(source, 2131362132, "field 'smsBucketTextView'");

    target.smsBucketTextView = (TextView) view;
    view = finder.findRequiredView(source, 2131362133, "field 'descriptionTextView'");

    target.descriptionTextView = (TextView) view;
    view = finder.findRequiredView(source, 2131362138, "field 'priceAmountTextView'");

    target.priceAmountTextView = (TextView) view;
    view = finder.findRequiredView(source, 2131362134, "field 'validityTextView'");

    target.validityTextView = (TextView) view;
    // The button is only stored here; PackageCursorAdapter attaches its click listener each time a
    // row is bound.
    view = finder.findRequiredView(source, 2131362135, "field 'purchaseButton'");

    target.purchaseButton = (Button) view;
  }

  public static void reset(PackageCursorAdapter$ViewHolder target) {
    target.voiceBucketTextView = null;
    target.smsBucketTextView = null;
    target.descriptionTextView = null;
    target.priceAmountTextView = null;
    target.validityTextView = null;
    target.purchaseButton = null;
  }
}
