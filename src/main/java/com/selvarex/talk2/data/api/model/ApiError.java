/*
 * Gson model of an API error with defaults for code and both messages; fromIntent rebuilds one
 * from Intent extras stored under the same keys as the JSON.
 */
package com.selvarex.talk2.data.api.model;

import android.content.Intent;

import com.google.gson.annotations.SerializedName;

public final class ApiError {

    @SerializedName("code")
    public int code = -99;

    @SerializedName("message")
    public String message = "System error. Please try again.";

    @SerializedName("user_message")
    public String userMessage = "System error. Please try again.";

    @Override
    public final String toString() {
        return "Code: " + code + " : " + message + " : " + userMessage;
    }

    /**
     * Missing extras give code -99, while absent strings come back null from getStringExtra and
     * replace the field defaults.
     */
    public static ApiError fromIntent(Intent intent) {
        ApiError apiError = new ApiError();
        apiError.code = intent.getIntExtra("code", -99);
        apiError.message = intent.getStringExtra("message");
        apiError.userMessage = intent.getStringExtra("user_message");
        return apiError;
    }
}
