/*
 * Carries the four values that Gson writes into the request body as msisdn, device_id, os and
 * vcode; there are no getters.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body for registerUserWithVerificationCode (a new user).
 */
public class RegisterUserRequest {
    @SerializedName("msisdn")
    String msisdn;
    @SerializedName("device_id")
    String deviceId;
    @SerializedName("os")
    String os;
    @SerializedName("vcode")
    String vcode;

    public RegisterUserRequest(String msisdn, String deviceId, String os, String vcode) {
        this.msisdn = msisdn;
        this.deviceId = deviceId;
        this.os = os;
        this.vcode = vcode;
    }
}
