/*
 * Requests the packages endpoint with a GET and turns the array under the packages key of the JSON
 * body into a list of TalkPackage. No headers or body are added beyond the base class. A body that
 * is not a JSON object, or that lacks a packages array, becomes a Volley ParseError.
 */
package com.selvarex.talk2.volley.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.data.api.model.TalkPackage;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackagesRequest extends AbstractTalkRequest<List<TalkPackage>> {
    private static final String logTag = PackagesRequest.class.getSimpleName();

    public PackagesRequest(VolleyListener<List<TalkPackage>> listener) {
        super(Request.Method.GET, VolleyRequestType.WALLET_PACKAGES, "https://api.service.example/talk2-prod" + "/v1/packages", listener);
        TalkLog.d(logTag, "https://api.service.example/talk2-prod" + "/v1/packages");
    }

    @Override
    protected Response<List<TalkPackage>> parseNetworkResponse(NetworkResponse response) {
        // Starts empty so that a bad charset delivers an empty list.
        List<TalkPackage> packages = new ArrayList<>();
        try {
            // The JSONObject constructor throws JSONException when the text is not a JSON object,
            // for example a top-level array.
            JSONObject jsonObject = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
            // Throws JSONException when the key is absent or is not an array, which is reported
            // as a parse error.
            JSONArray jsonArray = jsonObject.getJSONArray("packages");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type that erasure would
            // drop, so Gson builds TalkPackage items rather than maps.
            Type listType = new TypeToken<List<TalkPackage>>() {}.getType();
            // The array is serialized back to text for Gson, so a body such as
            // {"packages":[{...},{...}]} yields a list of two packages.
            packages = gson.fromJson(jsonArray.toString(), listType);
            TalkLog.d(logTag, jsonArray.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            TalkLog.d(logTag, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
            TalkLog.d(logTag, e.getMessage());
            // The error replaces the success path, so no partial list is delivered.
            return Response.error(new ParseError(e));
        }
        // A success unless the body failed to parse above.
        return Response.success(packages, HttpHeaderParser.parseCacheHeaders(response));
    }
}
