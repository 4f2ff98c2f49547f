/*
 * Body for the push registration call. appname is always "talk2" and replace is always the JSON
 * string "true"; only regId and deviceId vary.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;

public final class GcmRegisterRequest {

    @SerializedName("appname")
    private String appName = "talk2";

    @SerializedName("reg_id")
    private String regId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("replace")
    private String replace = "true";

    public GcmRegisterRequest(String regId, String deviceId) {
        this.regId = regId;
        this.deviceId = deviceId;
    }
}
