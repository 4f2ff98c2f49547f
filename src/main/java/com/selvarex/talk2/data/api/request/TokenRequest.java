/*
 * Body for JWT authentication, serialised as a single token field.
 */
package com.selvarex.talk2.data.api.request;

import com.google.gson.annotations.SerializedName;

public final class TokenRequest {

    @SerializedName("token")
    String token;

    public TokenRequest(String token) {
        this.token = token;
    }
}
