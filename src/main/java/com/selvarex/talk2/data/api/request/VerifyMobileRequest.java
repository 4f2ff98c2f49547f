/*
 * Body for mobile number verification.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;

public final class VerifyMobileRequest {

    @SerializedName("iid")
    String iid;

    @SerializedName("iid_token")
    String iidToken;

    @SerializedName("msisdn")
    String msisdn;

    @SerializedName("device_id")
    String deviceId;

    /**
     * Argument order differs from field order: msisdn comes first, then iid, iidToken and
     * deviceId. All are Strings, so a swapped argument still compiles.
     */
    public VerifyMobileRequest(String msisdn, String iid, String iidToken, String deviceId) {
        this.iidToken = iidToken;
        this.msisdn = msisdn;
        this.iid = iid;
        this.deviceId = deviceId;
    }
}
