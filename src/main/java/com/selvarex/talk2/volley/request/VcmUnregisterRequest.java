/*
 * Builds a Volley DELETE request that unregisters this device at the VCM endpoint and turns the
 * reply into a VcmUnregisterResponse. The URL is fixed once, in the constructor: buildUrl appends
 * the device id from DeviceUtils2 and the app name as query parameters. The caller's token is kept
 * in a field and added as a header each time Volley asks for headers. parseNetworkResponse decodes
 * the body with Gson and hands the object back to Volley as a success.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.VcmUnregisterResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class VcmUnregisterRequest extends AbstractTalkRequest<VcmUnregisterResponse> {
    private static final String logTag = VcmUnregisterRequest.class.getSimpleName();

    private String token;
    private Context context;

    public VcmUnregisterRequest(String token, Context context, VolleyListener<VcmUnregisterResponse> listener) {
        // buildUrl has to be static because it runs inside the super(...) call, before any field
        // is assigned, so the context is passed in as a parameter.
        super(Request.Method.DELETE, VolleyRequestType.VCM_UNREGISTER, buildUrl(context), listener);

        this.context = context;
        this.token = token;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Starts from the superclass headers and adds the token to them, so any headers the base
        // class sets are kept.
        Map<String, String> headers = super.getHeaders();

        headers.put("x-yap-token", token);

        // only header names are logged so the token stays out of the log
        TalkLog.debugTagged(logTag, VolleyRequestType.VCM_UNREGISTER.toString() + " : " + headers.keySet().toString());

        return headers;
    }

    @Override
    protected Response<VcmUnregisterResponse> parseNetworkResponse(NetworkResponse response) {
        VcmUnregisterResponse vcmUnregisterResponse = new VcmUnregisterResponse();
        try {
            // Uses the charset named in the Content-Type header; Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Gson returns null for an empty body, and that null replaces the default object
            // created above.
            vcmUnregisterResponse = new Gson().fromJson(jsonString, VcmUnregisterResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.debugTagged(logTag, e.getMessage());
        }

        // The cache headers from the response are passed along so Volley can apply its cache rules
        // to this result.
        return Response.success(vcmUnregisterResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    private static String buildUrl(Context context) {
        StringBuilder builder = new StringBuilder();
        // The host and path are constants, and the device id is appended as DeviceUtils2 returns
        // it, with no URL encoding.
        builder.append("https://api.service.example/vcm");
        builder.append("/v1/gcm/unregister");
        builder.append("?device_id=");
        builder.append(DeviceUtils2.getDeviceId(context));
        builder.append("&appname=talk2");

        TalkLog.debugTagged(logTag, builder.toString());

        return builder.toString();
    }
}
