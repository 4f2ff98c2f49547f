/*
 * Submits a credit top-up as an authenticated POST whose JSON body names the payment method and
 * carries the given key. The constructor stores the method and key, marks the request high
 * priority and disables retries. getHeaders adds the stored token, and getBody builds the payload
 * from the stored fields when Volley sends the request. parseNetworkResponse decodes the reply
 * into a TopUpResponse with Gson.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.payment.PaymentMethod;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.TopUpResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpRequest extends AbstractTalkRequest<TopUpResponse> {
    private static final String logTag = TopUpRequest.class.getSimpleName();
    private final Context context;
    private final PaymentMethod paymentMethod;
    /**
     * The key is sent under params.key for either method, while packageName is written only into
     * the PAYPAL payload.
     */
    private final String key, packageName;

    public TopUpRequest(Context context, PaymentMethod paymentMethod,
                        String key, VolleyListener<TopUpResponse> listener) {

        super(Request.Method.POST, VolleyRequestType.WALLET_TOP_UP, "https://api.service.example/talk2-prod" + "/v1/credits/topup", listener);
        TalkLog.d(logTag, "https://api.service.example/talk2-prod" + "/v1/credits/topup");
        this.context = context;
        this.packageName = null;
        this.key = key;
        this.paymentMethod = paymentMethod;
        // Waits up to 30000 ms with zero retries and a backoff multiplier of 1.0, so the POST goes
        // out once and a timed-out attempt is not sent again.
        setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0F));
    }

    @Override
    public Request.Priority getPriority() {
        // Volley's queue dispatches higher-priority requests ahead of lower ones that are still
        // waiting.
        return Request.Priority.HIGH;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // The returned instance is unused; the token is read through the static getString with an
        // empty default.
        PreferencesHelper.getInstance(context);
        headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));
        // Only header names are logged so the auth token stays out of the log
        TalkLog.d(logTag, VolleyRequestType.WALLET_TOP_UP.toString() + " : " + headers.keySet().toString());
        return headers;
    }

    @Override
    public byte[] getBody() {
        Map<String, Object> payloadMap = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // A null payment method makes this switch throw NullPointerException. Each enum constant
        // has a case, so otherwise pay_method is always set.
        switch (paymentMethod) {
            case PAYPAL:
                payloadMap.put("pay_method", "paypal");
                payloadMap.put("package_name", packageName);
                break;
            case VOUCHER:
                payloadMap.put("pay_method", "epin_code");
                break;
        }
        // The key goes into a nested params object for both methods.
        params.put("key", key);

        JSONObject payload = new JSONObject(payloadMap);
        try {
            // For VOUCHER with key k this gives {"pay_method":"epin_code","params":{"key":"k"}} in
            // some key order. PAYPAL instead sets pay_method to paypal and adds package_name.
            payload.put("params", new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
            TalkLog.d(logTag, e.getMessage());
        }
        // The payment key is left out of the log
        TalkLog.d(logTag, new JSONObject(payloadMap).toString());
        // getBytes without a charset uses the platform default, which is UTF-8 on Android.
        return payload.toString().getBytes();
    }

    @Override
    protected Response<TopUpResponse> parseNetworkResponse(NetworkResponse response) {
        // On an unsupported charset, this default-constructed response with null fields is the
        // delivered result.
        TopUpResponse object = new TopUpResponse();
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            TalkLog.d(logTag, "Raw Top up: " + json);
            object = new Gson().fromJson(json, TopUpResponse.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.d(logTag, e.getMessage());
        }
        return Response.success(object, HttpHeaderParser.parseCacheHeaders(response));
    }
}
