/*
 * Gson target for an EPin availment reply: a success string plus the availed package under the
 * JSON key package.
 */
package com.selvarex.talk2.volley.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.AvailedEPinPackage;

public class EPinAvailmentResponse {
    private static final String logTag = AvailPackageResponse.class.getSimpleName();

    @SerializedName("success")
    private String success;
    @SerializedName("package")
    public AvailedEPinPackage availedPackage;

    @Override
    public String toString() {
        // Each part falls back to a NULL marker; for example, an empty success and an absent
        // package print successNULL : availedPackageNULL.
        return (TextUtils.isEmpty(success) ? "successNULL" : "success: " + success) + " : "
                + ((availedPackage != null && !TextUtils.isEmpty(availedPackage.toString())) ? "availedPackage: " + availedPackage.toString() : "availedPackageNULL");
    }
}
