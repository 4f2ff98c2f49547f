/*
 * Holds one Volley request queue, started when the helper is first created, and remembers the most
 * recently added request that is not a RefreshTokenRequest. retryPendingRequest can then enqueue
 * that request once more.
 */
package com.selvarex.talk2.helper;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;

public class VolleyHelper {

    private static final String tag = VolleyHelper.class.getSimpleName();
    private static VolleyHelper instance;

    private RequestQueue requestQueue;
	private Request pendingRequest;

	public static VolleyHelper getInstance(Context context) {
        if (instance == null)
            instance = new VolleyHelper(context);
		return instance;
	}

	private VolleyHelper(Context context) {
		requestQueue = Volley.newRequestQueue(context);
		TalkLog.debug(tag, "Starting volley request queue.");
		requestQueue.start();
	}

	public final Request addRequest(Request request) {
		// Refresh requests are excluded so they never overwrite the request waiting to be retried;
		// only the latest other request is kept.
		if (!(request instanceof RefreshTokenRequest))
			pendingRequest = request;
		return requestQueue.add(request);
	}
	
	public final void retryPendingRequest() {
		if(pendingRequest != null) {
			// The pending request is cleared after it is re-added, so a second call does nothing
			// until another request arrives.
			requestQueue.add(pendingRequest);
			pendingRequest = null;
		}
	}

}
