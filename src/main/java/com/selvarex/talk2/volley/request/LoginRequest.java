/*
 * POSTs the phone number, verification code, device id and OS name to the user-update endpoint and
 * decodes the reply into a LoginResponse. Unlike the other requests here, it adds no session token
 * header and sends only the shared Basic-auth headers. A rejected code comes back through the base
 * class's deliverError, which maps code -3 to an "Invalid verification code" message.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.LoginResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginRequest extends AbstractTalkRequest<LoginResponse> {

	private static final String TAG = LoginRequest.class.getSimpleName();
	private final String msisdn;
	private final String verificationCode;
	private final Context context;
	
	public LoginRequest(String msisdn, String verificationCode, Context context, VolleyListener<LoginResponse> listener) 
	{
		super(Method.POST, VolleyRequestType.WALLET_LOGIN, "https://api.talkapp.example/brandx" + "/v1/users/update", listener);
		
		this.msisdn = msisdn;
		this.context = context;
		this.verificationCode = verificationCode;
		
		TalkLog.debugTagged(TAG, getUrl());
	}


	@Override
	public byte[] getBody()
	{
		Map<String, String> map = new HashMap<String, String>();

		map.put("msisdn", msisdn);
		// The device id is fetched through DeviceUtils2 each time the body is built, using the
		// stored context.
		map.put("device_id", DeviceUtils2.getDeviceId(context));
		map.put("os", "android");
		map.put("vcode", verificationCode);
		
		// Every value comes from a string map, so each field, including os, is written as a JSON
		// string.
		JSONObject obj = new JSONObject(map);
		
		TalkLog.debugTagged(TAG, obj.toString());

		return obj.toString().getBytes();
	}

	@Override
	protected Response<LoginResponse> parseNetworkResponse(NetworkResponse response) 
	{
		LoginResponse loginResponse = new LoginResponse();

		try
		{
			String parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));

			Gson gson = new Gson();
			loginResponse = gson.fromJson(parsed, LoginResponse.class);
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}
		
		// The parsed response goes to onResponse. HTTP failures arrive through deliverError
		// instead.
		return Response.success(
				loginResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
