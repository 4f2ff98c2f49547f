/*
 * Error holder whose defaults, code -99 and a generic retry message, stay in place when Gson finds
 * no matching keys.
 */
package com.selvarex.talk2.volley.response;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

public class TalkError {
    @SerializedName("code")
    public int code = -99;
    @SerializedName("message")
    public String message = "System error. Please try again.";
    @SerializedName("user_message")
    public String userMessage = "System error. Please try again.";

    /**
     * Keeps the Volley error object next to the parsed error fields.
     */
    public VolleyError volleyError;

    @Override
    public String toString() {
        return "Code: " + code + " : " + message + " : " + userMessage;
    }
}
