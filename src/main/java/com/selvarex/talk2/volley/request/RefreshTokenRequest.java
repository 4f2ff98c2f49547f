/*
 * Asks the token endpoint for a new session token with a GET that carries the current one, stores
 * the returned token and hands the response to its listener. It runs at HIGH priority.
 * VolleyHelper never records it as the pending request, so after it succeeds the caller can
 * resubmit the request that hit code -302 with retryPendingRequest.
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
import com.selvarex.talk2.volley.response.RefreshTokenResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RefreshTokenRequest extends AbstractTalkRequest<RefreshTokenResponse> {

	private static final String TAG = RefreshTokenRequest.class.getSimpleName();
	private final Context context;
	
	public RefreshTokenRequest(Context context, VolleyListener<RefreshTokenResponse> listener) 
	{
		super(
				Method.GET, 
				VolleyRequestType.WALLET_REFRESH, 
				"https://api.talkapp.example/brandx" + "/v1/users/token", 
				listener);
		
		this.context = context;
		
		TalkLog.debugTagged(TAG, getUrl());
	}

	@Override
	public Priority getPriority()
	{
		// HIGH sorts ahead of the NORMAL priority the base class gives other requests, so among
		// requests still waiting in the queue, the refresh is dispatched first.
		return Priority.HIGH;
	}
	
	@Override
	public Map<String, String> getHeaders() 
	{		
		Map<String, String> headers = super.getHeaders();
		
		PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
		// This sends the token being replaced. The reply's token overwrites this same preference
		// key in parseNetworkResponse.
		headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));
		
		TalkLog.debugTagged(TAG, VolleyRequestType.WALLET_REFRESH.toString() + " : " + headers.keySet().toString());
		
		return headers;
	}
	
	@Override
	protected Response<RefreshTokenResponse> parseNetworkResponse(NetworkResponse response) 
	{
		RefreshTokenResponse refreshTokenResponse = new RefreshTokenResponse();
		Gson gson;
		String parsed;
		
		try
		{
			parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));

			gson = new Gson();
			refreshTokenResponse = gson.fromJson(parsed, RefreshTokenResponse.class);
			
			PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
			// The token is saved before the response is delivered, so any request whose headers
			// are built after this point sends the new token.
			PreferencesHelper.putString("x_yap_token", refreshTokenResponse.token);
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}
		
		return Response.success(
				refreshTokenResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
