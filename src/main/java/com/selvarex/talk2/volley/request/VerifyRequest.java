/*
 * Builds a Volley POST request that sends the msisdn, iid and iid token as a JSON body and parses
 * the reply into a VerifyResponse. The URL depends only on constants and is fixed in the
 * constructor. The body is rebuilt from the three final fields each time Volley calls getBody. The
 * parsed object goes back to Volley as a success, together with the response's cache headers.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.VerifyResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyRequest extends AbstractTalkRequest<VerifyResponse> {
    private static final String logTag = VerifyRequest.class.getSimpleName();

    private final String msisdn, iid, iidToken;
    private final Context context;

    public VerifyRequest(Context context, String msisdn, String iid, String iidToken,
                         VolleyListener<VerifyResponse> listener) {
        // buildUrl takes no arguments because the URL is built only from constant strings.
        super(Request.Method.POST, VolleyRequestType.WALLET_VERIFY, buildUrl(), listener);

        this.msisdn = msisdn;
        this.iid = iid;
        this.iidToken = iidToken;
        this.context = context;
    }

    @Override
    public byte[] getBody() {
        // The values go into a HashMap, so the order of the fields in the JSON body is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("iid", iid);
        params.put("iid_token", iidToken);

        JSONObject jsonObject = new JSONObject(params);
        // only field names are logged so the token stays out of the log
        TalkLog.debugTagged(logTag, params.keySet().toString());

        // getBytes uses the platform default charset, which is UTF-8 on Android.
        return jsonObject.toString().getBytes();
    }

    @Override
    protected Response<VerifyResponse> parseNetworkResponse(NetworkResponse response) {
        VerifyResponse verifyResponse = new VerifyResponse();
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Gson matches JSON keys to fields through their SerializedName annotations, and
            // fields missing from the reply keep their defaults.
            verifyResponse = new Gson().fromJson(jsonString, VerifyResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.debugTagged(logTag, e.getMessage());
        }

        return Response.success(verifyResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    private static String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.service.example/brandx");
        builder.append("/v1/users/verify");

        TalkLog.debugTagged(logTag, builder.toString());

        return builder.toString();
    }
}
