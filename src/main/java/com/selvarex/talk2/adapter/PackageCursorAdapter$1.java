/*
 * Opens the purchase screen for one package when its purchase button is tapped. onClick appends
 * the adapter's escaped virtual number to the package's purchaseUrl as a custom parameter. It
 * passes the result to PurchasePaypalActivity as the target URL extra.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selvarex.talk2.activity.PurchasePaypalActivity;
import com.selvarex.talk2.database.model.PackageModel;

class PackageCursorAdapter$1 implements View.OnClickListener {
  final PackageCursorAdapter adapter;

  final Context context;

  final PackageModel model;

  PackageCursorAdapter$1(PackageCursorAdapter adapter, Context context, PackageModel model) {
      this.adapter = adapter;
      this.context = context;
      this.model = model;
  }

  @Override
  public void onClick(View view) {
      Intent intent = new Intent(this.context, PurchasePaypalActivity.class);
      // For example, a purchaseUrl ending in "?item=1" with the number "%2B100" gives a URL ending
      // in "?item=1&custom=%2B100".
      String url = this.model.purchaseUrl + "&custom=" + this.adapter.virtualNumber;
      intent.putExtra(PurchasePaypalActivity.EXTRA_TARGET_URL, url);
      this.context.startActivity(intent);
  }
}
