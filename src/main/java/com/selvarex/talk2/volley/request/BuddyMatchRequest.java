/*
 * POSTs the rows of a contacts cursor to the buddy-match endpoint and decodes the reply into a
 * BuddyMatchResponse. The constructor only stores the context and the cursor. Volley later calls
 * getHeaders, which adds the stored session token to the shared auth headers, and getBody, which
 * turns the cursor into a JSON address book. The cursor is owned by the caller and is not closed
 * here, so it must stay open until the body has been built.
 */
package com.selvarex.talk2.volley.request;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.response.BuddyMatchResponse;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyMatchRequest extends AbstractTalkRequest<BuddyMatchResponse> {

	private static final String TAG = BuddyMatchRequest.class.getSimpleName();
	private final Context context;
	/**
	 * The cursor is read when the body is built, not at construction, so its contents at that
	 * moment are what get sent.
	 */
	private final Cursor cursor;
	
	public BuddyMatchRequest(Context context, VolleyListener<BuddyMatchResponse> listener, Cursor cursor) 
	{
		super(Method.POST, VolleyRequestType.POST_API_BUDDY_MATCH, "https://api.talkapp.example/brandx" + "/v1/buddy/match", listener);		
		
		this.context = context;
		this.cursor = cursor;

		TalkLog.debugTagged(TAG, getUrl());
	}

	@Override
	public Map<String, String> getHeaders() 
	{		
		Map<String, String> headers = super.getHeaders();

		PreferencesHelper.getInstance(context); //MUST CALL THIS FIRST
		// An empty token is sent when none has been stored under x_yap_token.
		headers.put("x-yap-token", PreferencesHelper.getString("x_yap_token", ""));		
		TalkLog.debugTagged(TAG, VolleyRequestType.POST_API_BUDDY_MATCH.toString() + " : " + headers.keySet().toString());

		return headers;
	}


	@Override
	public byte[] getBody()
	{
		JSONObject bodyObj = new JSONObject();
		JSONArray contactsArr = new JSONArray();

		try
		{
			// Add contact numbers
			if (cursor != null)
			{
				// Reading starts before the first row and ends after the last row. A
				// later call sends all rows again.
				cursor.moveToPosition(-1);
				while (cursor.moveToNext()) 
				{
					// Column indexes are looked up by name on every row. The "data1" value is sent
					// as msisdn.
					String number = cursor.getString(cursor.getColumnIndex(
							"data1"));
					String displayName = cursor.getString(cursor.getColumnIndex(
							"display_name"));
					
					JSONObject objContact = new JSONObject();

					if (!TextUtils.isEmpty(number)) {
						objContact.put("msisdn", number);
					}
					
					if (!TextUtils.isEmpty(displayName)) {
						objContact.put("display_name", displayName);
					}

					// A row is kept if it has a number or a name. For example, a row with a number
					// and an empty name yields an entry with only msisdn, and a row with both
					// empty is dropped.
					if (!objContact.isNull("msisdn") || !objContact.isNull("display_name")) {
						contactsArr.put(objContact);
					}
				}
			}
			
			// address_book is always present. It is sent as [] when the cursor is null or has no
			// rows.
			bodyObj.put("address_book", contactsArr);
			
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		TalkLog.debugTagged(TAG, bodyObj.toString());

		// getBytes() with no argument encodes with the platform default charset.
		return bodyObj.toString().getBytes();
	}

	@Override
	protected Response<BuddyMatchResponse> parseNetworkResponse(NetworkResponse response) 
	{
		BuddyMatchResponse buddyMatchResponse = new BuddyMatchResponse();

		try
		{
			String parsed = new String(
					response.data, 
					HttpHeaderParser.parseCharset(response.headers));

			Gson gson = new Gson();
			TalkLog.debugTagged(TAG, "Raw JsonResponse: " + parsed);
			// If the charset cannot be decoded or the body is empty, the BuddyMatchResponse created above is
			// delivered as a success.
			BuddyMatchResponse fromJson = gson.fromJson(parsed, BuddyMatchResponse.class);
			if (fromJson != null)
			{
				buddyMatchResponse = fromJson;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
			TalkLog.debugTagged(TAG, e.getMessage());
		}

		TalkLog.debugTagged(TAG, ">>> " + buddyMatchResponse.toString());

		// Only replies Volley treats as successful reach this method. HTTP error statuses reach
		// the listener through the base class's deliverError.
		return Response.success(
				buddyMatchResponse,
				HttpHeaderParser.parseCacheHeaders(response));	
	}

}
