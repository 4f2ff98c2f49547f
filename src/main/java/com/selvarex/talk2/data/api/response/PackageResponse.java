/*
 * Maps the JSON key "package", a Java keyword, onto packageInfo as an AvailedEPinPackage.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.AvailedEPinPackage;

public final class PackageResponse {

  @SerializedName("package") public AvailedEPinPackage packageInfo;
}
