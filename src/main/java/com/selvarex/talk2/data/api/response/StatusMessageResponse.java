/*
 * Gson fills the private status and message fields; only toString reads them, e.g. "status: ok
 * message: done".
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class StatusMessageResponse {

  @SerializedName("status") private String status;
  @SerializedName("message") private String message;

  @Override public final String toString() {

    return "status: " + status + " message: " + message;
  }
}
