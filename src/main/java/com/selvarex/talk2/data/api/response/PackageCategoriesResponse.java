/*
 * Gson target for package categories with a success string. toString writes the success value,
 * then each category's own text joined with no separator, e.g. "ok : " followed by both texts run
 * together.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.PackageCategory;

import java.util.List;

public final class PackageCategoriesResponse {

  @SerializedName("success") public String success;
  @SerializedName("package_categories") public List<PackageCategory> packageCategories;

  @Override public final String toString() {
    StringBuilder packages = new StringBuilder();
    for (final PackageCategory packageCategory : packageCategories) {
      packages.append(packageCategory.toString());
    }

    return success + " : " + packages;
  }
}
