package com.selvarex.talk2.data.api.request;

/**
 * Gson body for updateUserWithVerificationCode (an existing user). Same fields as RegisterUserRequest.
 */
public final class UpdateUserRequest extends RegisterUserRequest {

    public UpdateUserRequest(String msisdn, String deviceId, String os, String vcode) {
        super(msisdn, deviceId, os, vcode);
    }
}
