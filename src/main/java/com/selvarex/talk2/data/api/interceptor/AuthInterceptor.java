/*
 * Adds Basic authorization and a fixed user agent to each outgoing request except update checks,
 * and resends any body with a JSON media type. ApiClient installs it ahead of the logging
 * interceptor on the shared client.
 */
package com.selvarex.talk2.data.api.interceptor;

import android.util.Base64;

import com.selvarex.talk2.common.strings.DecodedStrings;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public final class AuthInterceptor implements Interceptor {

  private static final String credentials = DecodedStrings.firstString + ":" + DecodedStrings.secondString;
  /**
   * NO_WRAP keeps the Base64 text on one line, since a line break is not allowed in a header
   * value.
   */
  private static final String authHeader = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);

  @Override public final Response intercept(final Chain chain) throws IOException {
    final Request request = chain.request();

    // Update checks are sent without the auth headers
    if (!request.url().toString().contains("updates.json")) {
      final Request.Builder requestBuilder = chain.request().newBuilder()
          .header("Authorization", authHeader)
          .header("User-agent", "talk2");

      // Any request body is resent as JSON
      if (request.body() != null) {
        final String bodyString = bodyToString(request.body());
        // The content itself is not converted: a body of a=1&b=2 is sent as those same bytes,
        // labelled application/json.
        final RequestBody body = RequestBody.create(MediaType.parse("application/json"), bodyString.getBytes());
        requestBuilder.method(request.method(), body);
      }

      return chain.proceed(requestBuilder.build());
    } else {
      return chain.proceed(request);
    }
  }

  private static String bodyToString(final RequestBody request) {
    try {
      final Buffer buffer = new Buffer();
      if (request != null) request.writeTo(buffer);
      else return "";
      return buffer.readUtf8();
    } catch (final IOException e) {
      // A failed read leaves the resent body empty instead of failing the request.
      return "";
    }
  }

}
