/*
 * Base for the app's JSON requests. It supplies shared Basic-auth and user-agent headers, a JSON
 * content type and NORMAL priority, and it tags every outcome with the request type. Subclasses
 * add their own headers, body and parseNetworkResponse. Successes reach onResponse. deliverError
 * turns a Volley error into a TalkError and uses its code to pick onSessionExpired,
 * onRefreshTokenRequired or onError.
 */
package com.selvarex.talk2.volley.request;

import android.util.Base64;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.common.config.BaseServerConfig;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VcmErrorResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractTalkRequest<T> extends Request<T> {

	private final VolleyListener<T> listener;
	private final VolleyRequestType requestType;
	private static final String TAG = AbstractTalkRequest.class.getSimpleName();

	public AbstractTalkRequest(int method, VolleyRequestType requestType, String url, VolleyListener<T> listener) 
	{
		// A null Volley error listener is passed because failures are routed through the
		// overridden deliverError instead.
		super(method, url, null);

		this.listener = listener;
		this.requestType = requestType;

		TalkLog.debugTagged(TAG, "URL: " + url);		
		TalkLog.debugTagged(TAG, "RequestType: " + requestType.toString());
	}
	
	@Override
	protected void deliverResponse(T response) 
	{		
		if (listener != null) 
		{
			listener.onResponse(requestType, response);
		}
	}

	@Override
	public Map<String, String> getHeaders() 
	{
		// A new map is built on each call, so subclasses can add to what super returns without
		// touching other requests.
		Map<String, String> headers = new HashMap<String, String>();

		String auth = "Basic " + Base64.encodeToString(
				(BaseServerConfig.serverUsername + ":" + BaseServerConfig.serverUsername).getBytes(),
				Base64.NO_WRAP);
		headers.put("Authorization", auth);
		headers.put("User-agent", "talk2");

		TalkLog.debugTagged(TAG, requestType.toString() + " : " + headers.keySet().toString());
		return headers;
	}

	@Override
	public String getBodyContentType() 
	{		
		return "application/json";
	}

	@Override
	public Priority getPriority() 
	{
		return Priority.NORMAL;
	}

	@Override
	public void deliverError(VolleyError error) 
	{		
		// This default is replaced only when the server body parses. If decoding or JSON parsing
		// fails, this object, with any connection message, is what gets dispatched.
		TalkError talkError = new TalkError();

		if (error instanceof NoConnectionError) {
			talkError.userMessage = "Please check your internet connection and try again.";
		}

		TalkLog.debugTagged(TAG, error.toString());

		if (error.networkResponse != null) 
		{
			try 
			{
				String parsed = new String(
						error.networkResponse.data, 
						HttpHeaderParser.parseCharset(error.networkResponse.headers));

				TalkLog.debugTagged(TAG, getUrl());
				TalkLog.debugTagged(TAG, "Raw error response: " + parsed);
				JSONObject jsonObject = new JSONObject(parsed);
				Gson gson = new Gson();
				String url = getUrl();

				// The push-registration endpoints reply with a flat status/message body. All other
				// endpoints wrap their details in an "error" object.
				if (url.contains("/v1/gcm/register") || url.contains("/v1/gcm/unregister")) {
					TalkLog.debugTagged(TAG, "VCM error response: " + jsonObject.toString());
					VcmErrorResponse vcmError = gson.fromJson(jsonObject.toString(), VcmErrorResponse.class);
					talkError = new TalkError();
					// Status 401 becomes -302 so that the switch below asks for a token refresh.
					// For example, 401 gives -302, while 500 stays 500.
					talkError.code = vcmError.status == 401 ? -302 : vcmError.status;
					talkError.message = vcmError.message;
				} else {
					talkError = gson.fromJson(jsonObject.getJSONObject("error").toString(), TalkError.class);
					talkError.volleyError = error;

					if (talkError.code == -3) {
						talkError.userMessage = "Invalid verification code";
					}

					TalkLog.debugTagged(TAG, "Mapped error response: " + talkError.toString());
				}

			} 
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
				TalkLog.debugTagged(TAG, e.getMessage());
			} catch (JSONException e) {
				e.printStackTrace();
				TalkLog.debugTagged(TAG, e.getMessage());
			}

			if (listener != null) 
			{
				// This is reached only when the server sent a response. Its code selects the
				// callback, and any code without a case goes to onError.
				switch (talkError.code)
				{
				case -301: //SESSION EXPIRED
					listener.onSessionExpired();
					break;

				case -302: //REFRESH TOKEN
					listener.onRefreshTokenRequired(requestType);			
					break;

				default:				
					listener.onError(requestType, talkError);
					break;
				}
			}
		}
		else 
		{
			// Without a network response, as with NoConnectionError, the failure always goes to
			// onError with the raw Volley error attached.
			talkError.volleyError = error;

			if (listener != null) 
			{
				listener.onError(requestType, talkError);
			}
		}
	}

}
