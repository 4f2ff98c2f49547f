/*
 * Builds a Volley POST request that registers the msisdn, this device's id, a fixed os value and a
 * vcode, then parses the reply into a WalletRegisterResponse. The stored context is used only in
 * getBody, where DeviceUtils2 reads the device id. The id is therefore looked up each time the
 * body is built, not at construction. The URL is constant, and the parsed reply is returned to
 * Volley as a success with its cache headers.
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
import com.selvarex.talk2.volley.response.WalletRegisterResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WalletRegisterRequest extends AbstractTalkRequest<WalletRegisterResponse> {
    private static final String logTag = WalletRegisterRequest.class.getSimpleName();

    private final String msisdn, vcode;
    private final Context context;

    public WalletRegisterRequest(String msisdn, String vcode, Context context, VolleyListener<WalletRegisterResponse> listener) {
        // Java requires the superclass constructor to run before the fields are assigned, and
        // buildUrl needs no fields, so it can run inside that call.
        super(Request.Method.POST, VolleyRequestType.WALLET_REGISTER, buildUrl(), listener);

        this.msisdn = msisdn;
        this.context = context;
        this.vcode = vcode;
    }

    @Override
    public byte[] getBody() {
        // The values go into a HashMap, so the order of the four JSON fields is not fixed.
        Map<String, String> params = new HashMap<>();
        params.put("msisdn", msisdn);
        params.put("device_id", DeviceUtils2.getDeviceId(context));
        // The os value is a constant; only the msisdn, device id and vcode change from one request
        // to the next.
        params.put("os", "android");
        params.put("vcode", vcode);

        JSONObject jsonObject = new JSONObject(params);
        // only field names are logged so the verification code stays out of the log
        TalkLog.debugTagged(logTag, params.keySet().toString());

        // The body is encoded with the platform default charset, which is UTF-8 on Android.
        return jsonObject.toString().getBytes();
    }

    @Override
    protected Response<WalletRegisterResponse> parseNetworkResponse(NetworkResponse response) {
        WalletRegisterResponse walletRegisterResponse = new WalletRegisterResponse();
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            // Fields missing from the reply keep the defaults that WalletRegisterResponse
            // declares.
            walletRegisterResponse = new Gson().fromJson(jsonString, WalletRegisterResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.debugTagged(logTag, e.getMessage());
        }

        return Response.success(walletRegisterResponse, HttpHeaderParser.parseCacheHeaders(response));
    }

    private static String buildUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.service.example/brandx");
        builder.append("/v1/users/register");

        TalkLog.debugTagged(logTag, builder.toString());

        return builder.toString();
    }
}
