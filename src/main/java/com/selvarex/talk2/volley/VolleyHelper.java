/*
 * Keeps one process-wide Volley request queue and remembers the last non-refresh request added
 * through it. After a token refresh, the caller can resubmit that request once through
 * retryPendingRequest.
 */
package com.selvarex.talk2.volley;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;

public class VolleyHelper {

	private static final String TAG = VolleyHelper.class.getSimpleName();
	private static VolleyHelper instance;

	private RequestQueue requestQueue;
	/**
	 * Only the latest non-refresh request is kept, and each such addRequest overwrites it.
	 */
	private Request pendingRequest;

	public static VolleyHelper getInstance(Context context) 
	{
		if (instance == null) 
		{
			instance = new VolleyHelper(context);
		}

		return instance;
	}

	private VolleyHelper(Context context) 
	{		
		this.requestQueue = Volley.newRequestQueue(context);

		TalkLog.debugTagged(TAG, "Starting volley request queue.");
		this.requestQueue.start();
	}


	public final Request addRequest(Request request)
	{		
		if (!(request instanceof RefreshTokenRequest))
		{
			this.pendingRequest = request;
		}		

		return requestQueue.add(request);
	}

	public final void retryPendingRequest()
	{
		if (pendingRequest != null)
		{
			// Volley adds timeout × multiplier after each attempt, so the timeouts run 30 s, 60 s,
			// 120 s and so on, for up to 10 retries.
			pendingRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 10, 1.0f));
			requestQueue.add(pendingRequest);
			// Clearing the field makes a second call do nothing until another request is added.
			pendingRequest = null;
		}
	}

}
