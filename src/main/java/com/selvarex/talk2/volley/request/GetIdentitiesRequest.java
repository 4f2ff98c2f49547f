/*
 * Fetches the user's identities with an authenticated GET and decodes the JSON reply into a
 * GetIdentitiesResponse. getHeaders adds the stored session token to the shared Basic-auth
 * headers, and no body is sent. parseNetworkResponse keeps an empty response object when decoding
 * fails or the body is empty.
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
import com.selvarex.talk2.volley.response.GetIdentitiesResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GetIdentitiesRequest extends AbstractTalkRequest<GetIdentitiesResponse> {

	private static final String TAG = GetIdentitiesRequest.class.getSimpleName();
	private final Context context;
	
	public GetIdentitiesRequest(Context context, VolleyListener<GetIdentitiesResponse> listener) 
	{
		super(
				Method.GET, 
				VolleyRequestType.WALLET_IDENTITIES, 
				"https://api.talkapp.example/brandx" + "/v1/users/identities", 
				listener);
		
		this.context = context;
		
		TalkLog.debugTagged(TAG, getUrl());
	}

	@Override
	public Map<String, String> getHeaders() 
	{		
		Map<String, String> headers = super.getHeaders();
		PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
		// RefreshTokenRequest overwrites the x_yap_token preference when a refresh succeeds. The
		// header is empty if nothing is stored.
		headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));
		TalkLog.debugTagged(TAG, VolleyRequestType.WALLET_IDENTITIES.toString() + " : " + headers.keySet().toString());
		return headers;
	}

	@Override
	protected Response<GetIdentitiesResponse> parseNetworkResponse(NetworkResponse response) 
	{
		GetIdentitiesResponse identitiesResponse = new GetIdentitiesResponse();

		try
		{
			String parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));
			
			TalkLog.debugTagged(TAG, "Raw JsonResponse: " + parsed);
			
			Gson gson = new Gson();
			// Gson returns null for an empty body, and in that case the empty instance created
			// above is kept.
			GetIdentitiesResponse fromJson = gson.fromJson(parsed, GetIdentitiesResponse.class);
			if (fromJson != null)
			{
				identitiesResponse = fromJson;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}
		
		TalkLog.debugTagged(TAG, identitiesResponse.toString());
		
		// The cache entry is built from the reply's headers. Volley caches GET requests by
		// default, so a later identical GET may be answered from cache within the lifetime the
		// server allows.
		return Response.success(
				identitiesResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
