/*
 * POSTs a PIN code to the e-PIN availment endpoint and decodes the reply into an
 * EPinAvailmentResponse. getHeaders adds the stored session token to the shared auth headers, and
 * getBody wraps the code as a single "code" field. parseNetworkResponse falls back to an empty
 * EPinAvailmentResponse when the body cannot be decoded or is empty.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.EPinAvailmentResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EPinAvailmentRequest extends AbstractTalkRequest<EPinAvailmentResponse> {

	private static final String TAG = EPinAvailmentRequest.class.getSimpleName();
	private final Context context;
	private final String pinCode;
	
	public EPinAvailmentRequest(Context context, VolleyListener<EPinAvailmentResponse> listener, String pinCode) 
	{
		super(
				Method.POST, 
				VolleyRequestType.POST_API_EPIN_AVAILMENT, 
				"https://api.talkapp.example/brandx" + "/v1/epins/avail", 
				listener);
		
		this.context = context;
		this.pinCode = pinCode;
		
		TalkLog.debugTagged(TAG, getUrl());
	}

	@Override
	public Map<String, String> getHeaders() 
	{		
		Map<String, String> headers = super.getHeaders();

		PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
		headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));		
		TalkLog.debugTagged(TAG, VolleyRequestType.POST_API_EPIN_AVAILMENT.toString() + " : " + headers.keySet().toString());

		return headers;
	}


	@Override
	public byte[] getBody()
	{
		JSONObject obj = new JSONObject();

		try
		{
			// JSONObject.put with a null value removes the key, so a null pinCode produces an
			// empty object, {}.
			obj.put("code", pinCode);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		TalkLog.debugTagged(TAG, obj.toString());

		return obj.toString().getBytes();
	}

	@Override
	protected Response<EPinAvailmentResponse> parseNetworkResponse(NetworkResponse response) 
	{
		// This default is delivered when the charset is unsupported or Gson returns null for an
		// empty body.
		EPinAvailmentResponse loginResponse = new EPinAvailmentResponse();

		try
		{
			String parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));

			Gson gson = new Gson();
			// Gson returns null for empty input, which is why the result is checked before it
			// replaces the default.
			EPinAvailmentResponse fromJson = gson.fromJson(parsed, EPinAvailmentResponse.class);
			if (fromJson != null)
			{
				loginResponse = fromJson;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}
		
		TalkLog.debugTagged(TAG, loginResponse.toString());
		
		// A successful result always carries a non-null object here. Server errors arrive instead
		// through deliverError in the base class.
		return Response.success(
				loginResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
