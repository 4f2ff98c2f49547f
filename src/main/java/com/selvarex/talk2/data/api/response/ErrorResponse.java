package com.selvarex.talk2.data.api.response;

import com.google.gson.annotations.SerializedName;
import com.selvarex.talk2.data.api.model.ApiError;

/**
 * Carries the server error response with an ApiError message if available.
 */
public class ErrorResponse {

  /**
   * Starts as an empty ApiError. A JSON "error": null sets it to null, so toString checks for
   * that.
   */
  @SerializedName("error") public ApiError error = new ApiError();

  @Override public String toString() {
    return error != null ? error.toString() : "";
  }

}
