/*
 * Request body for authenticateAccessToken. The constructor sets all five fields once and there
 * are no getters, so the object exists only to be serialised to JSON.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;

public final class AccessTokenRequest {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("os")
    private String os;

    @SerializedName("iid")
    private String iid;

    @SerializedName("iid_token")
    private String iidToken;

    public AccessTokenRequest(String accessToken, String deviceId, String os, String iid, String iidToken) {
        this.accessToken = accessToken;
        this.deviceId = deviceId;
        this.os = os;
        this.iid = iid;
        this.iidToken = iidToken;
    }
}
