/*
 * Fetches mgm share data with an authenticated GET and turns the JSON body into an
 * MgmShareResponse. The constructor fixes the method, request type and endpoint. getHeaders adds
 * the stored token to the headers from the base class. parseNetworkResponse decodes the body with
 * Gson and wraps the object in a Volley success.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.MgmShareResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class MgmShareRequest extends AbstractTalkRequest<MgmShareResponse> {
    private static final String logTag = MgmShareRequest.class.getSimpleName();
    private final Context context;

    /**
     * The context is kept only so getHeaders can reach the preferences helper when Volley asks for
     * headers.
     */
    public MgmShareRequest(final Context context, final VolleyListener<MgmShareResponse> listener) {
        super(Request.Method.GET, VolleyRequestType.WALLET_MGM_SHARE, "https://api.service.example/talk2-prod" + "/v1/users/mgm", listener);
        TalkLog.d(logTag, "https://api.service.example/talk2-prod" + "/v1/users/mgm");
        this.context = context;
    }


    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The instance returned here is not used; the token itself is read through the static
        // getString, with an empty default.
        PreferencesHelper.getInstance(context);
        headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));
        // Only header names are logged so the auth token stays out of the log
        TalkLog.d(logTag, VolleyRequestType.WALLET_MGM_SHARE.toString() + " : " + headers.keySet().toString());
        return headers;
    }

    @Override
    protected Response<MgmShareResponse> parseNetworkResponse(NetworkResponse response) {
        // If the charset is unsupported, this default-constructed object is what gets delivered,
        // so listeners see null success and mgmCode fields.
        MgmShareResponse object = new MgmShareResponse();
        try {
            // The charset comes from the Content-Type header, and Volley's parser falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            object = new Gson().fromJson(json, MgmShareResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.d(logTag, e.getMessage());
        }
        // The cache entry is derived from the response's caching headers so Volley's cache can
        // reuse it.
        return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
    }
}
