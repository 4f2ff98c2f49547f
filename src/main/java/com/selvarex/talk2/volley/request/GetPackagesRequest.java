/*
 * Fetches the available packages with an authenticated GET and decodes the JSON reply into a
 * GetPackagesResponse. getHeaders puts the stored session token on top of the shared Basic-auth
 * headers, and no body is sent. parseNetworkResponse hands the listener a default object when
 * nothing could be decoded.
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
import com.selvarex.talk2.volley.response.GetPackagesResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class GetPackagesRequest extends AbstractTalkRequest<GetPackagesResponse> {

	private static final String TAG = GetPackagesRequest.class.getSimpleName();
	private final Context context;
	
	public GetPackagesRequest(Context context, VolleyListener<GetPackagesResponse> listener) 
	{
		super(
				Method.GET, 
				VolleyRequestType.WALLET_PACKAGES, 
				"https://api.talkapp.example/brandx" + "/v1/packages", 
				listener);
		
		this.context = context;
		
		TalkLog.debugTagged(TAG, getUrl());
	}

	@Override
	public Map<String, String> getHeaders() 
	{		
		Map<String, String> headers = super.getHeaders();
		PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
		// The token read here is the value RefreshTokenRequest stores after a refresh. An empty
		// string is sent if nothing is stored.
		headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));
		TalkLog.debugTagged(TAG, VolleyRequestType.WALLET_PACKAGES.toString() + " : " + headers.keySet().toString());
		return headers;
	}

	@Override
	protected Response<GetPackagesResponse> parseNetworkResponse(NetworkResponse response) 
	{
		GetPackagesResponse packagesResponse = new GetPackagesResponse();

		try
		{
			String parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));
			
			Gson gson = new Gson();
			// If the charset cannot be decoded or the body is empty, the GetPackagesResponse created above is
			// delivered.
			GetPackagesResponse fromJson = gson.fromJson(parsed, GetPackagesResponse.class);
			// A null from Gson leaves the default in place, so the listener never receives null
			// from a successful parse.
			if (fromJson != null)
			{
				packagesResponse = fromJson;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}
		
		TalkLog.debugTagged(TAG, packagesResponse.toString());
		
		// The cache entry comes from the reply's headers. Because this is a GET, Volley may answer
		// a repeat request from cache while that entry is fresh.
		return Response.success(
				packagesResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
