/*
 * Body for e-pin availment, serialised as a single code field.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;

public final class VerificationCodeRequest {

    @SerializedName("code")
    String code;

    public VerificationCodeRequest(String code) {
        this.code = code;
    }
}
