/*
 * Registers the device's push registration id with the VCM service by POSTing the id, the device
 * id, the app name and a replace flag, then decodes the reply into a VcmRegisterResponse. It
 * targets a different base path from the other requests. Because its URL contains
 * /v1/gcm/register, the base class's deliverError reads failures as a flat status/message body and
 * turns status 401 into a token-refresh callback.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.common.util.DeviceUtils2;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.VcmRegisterResponse;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VcmRegisterRequest extends AbstractTalkRequest<VcmRegisterResponse> {

	/**
	 * regId is the registration id sent as reg_id in the body.
	 */
	private final String regId;
	private final Context context;
	
	private static final String TAG = VcmRegisterRequest.class.getSimpleName();

	public VcmRegisterRequest(String regId, Context context, VolleyListener<VcmRegisterResponse> listener) 
	{
		super(Method.POST, VolleyRequestType.VCM_REGISTER, "https://api.talkapp.example/vcm" + "/v1/gcm/register", listener);
		
		this.regId = regId;
		this.context = context;
		
		TalkLog.debugTagged(TAG, getUrl());
	}
	
	@Override
	public Map<String, String> getHeaders() 
	{		
		Map<String, String> headers = super.getHeaders();

		PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
		headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));		
		TalkLog.debugTagged(TAG, VolleyRequestType.VCM_REGISTER.toString() + " : " + headers.keySet().toString());

		return headers;
	}

	@Override
	public byte[] getBody()
	{
		Map<String, String> map = new HashMap<String, String>();

		map.put("reg_id", regId);
		// The device id is read when the body is built, using the stored context.
		map.put("device_id", DeviceUtils2.getDeviceId(context));
		map.put("appname", "talk2");
		// The map holds only strings, so replace goes out as the string "true", not as a JSON
		// boolean.
		map.put("replace", "true");
		
		JSONObject obj = new JSONObject(map);
		
		TalkLog.debugTagged(TAG, obj.toString());

		return obj.toString().getBytes();
	}

	@Override
	protected Response<VcmRegisterResponse> parseNetworkResponse(NetworkResponse response) 
	{
		VcmRegisterResponse vcmRegisterResponse = new VcmRegisterResponse();

		try
		{
			String parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));

			Gson gson = new Gson();
			vcmRegisterResponse = gson.fromJson(parsed, VcmRegisterResponse.class);
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}
		
		// A successful reply reaches the listener through onResponse. Failures take the VCM branch
		// of the base class's deliverError.
		return Response.success(
				vcmRegisterResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
