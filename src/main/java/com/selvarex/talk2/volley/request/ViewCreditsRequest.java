/*
 * Builds a Volley GET request for the credit status and parses the reply into a
 * ViewCreditsResponse. The token header is not passed in. It is read from PreferencesHelper each
 * time headers are requested, so a token saved after the request was built is still sent.
 * parseNetworkResponse turns a null parse result into a ParseError, so Volley takes its error path
 * instead of reporting an empty success.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.data.api.response.ViewCreditsResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class ViewCreditsRequest extends AbstractTalkRequest<ViewCreditsResponse> {
    private static final String logTag = ViewCreditsRequest.class.getSimpleName();
    private final Context context;

    public ViewCreditsRequest(Context context, VolleyListener<ViewCreditsResponse> listener) {
        super(Request.Method.GET, VolleyRequestType.WALLET_CREDITS, buildUrl(), listener);

        this.context = context;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();

        // This call is made only for its effect: the returned instance is discarded, and the token
        // is then read through the static getString.
        PreferencesHelper.getInstance(context);
        // If no token is saved, the empty-string default is used, so the header is sent with an
        // empty value rather than left out.
        headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));

        // only header names are logged so the token stays out of the log
        TalkLog.debugTagged(logTag, VolleyRequestType.WALLET_CREDITS.toString() + " : " + headers.keySet().toString());

        return headers;
    }

    @Override
    protected Response<ViewCreditsResponse> parseNetworkResponse(NetworkResponse response) {
        ViewCreditsResponse viewCreditsResponse = new ViewCreditsResponse();
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            TalkLog.debugTagged(logTag, "Raw JsonResponse: " + jsonString);
            // Gson returns null for an empty body, and the null check below catches that case.
            viewCreditsResponse = new Gson().fromJson(jsonString, ViewCreditsResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.debugTagged(logTag, e.getMessage());
        }

        // An example of reaching this branch: zero body bytes decode to an empty string, Gson
        // yields null, and ParseError sends the request down Volley's error path.
        if (viewCreditsResponse == null) {
            return Response.error(new ParseError(response));
        }

        // This logging comes after the null check because calling toString on null would throw.
        TalkLog.debugTagged(logTag, viewCreditsResponse.toString());

        return Response.success(viewCreditsResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    private static String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.service.example/brandx");
        builder.append("/v1/credits/status");

        TalkLog.debugTagged(logTag, builder.toString());

        return builder.toString();
    }
}
