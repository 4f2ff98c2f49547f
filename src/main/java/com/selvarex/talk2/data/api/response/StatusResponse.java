/*
 * Same shape as StatusMessageResponse, but toString gives "status : message" with no labels.
 */
package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;

public final class StatusResponse {

  @SerializedName("status") private String status;
  @SerializedName("message") private String message;

  @Override public final String toString() {

    return status + " : " + message;
  }
}
