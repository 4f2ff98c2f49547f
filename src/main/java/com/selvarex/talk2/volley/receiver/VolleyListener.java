/*
 * Callbacks through which a request reports a parsed result, a mapped error, a needed token
 * refresh or an expired session.
 */
package com.selvarex.talk2.volley.receiver;

import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.response.TalkError;

public interface VolleyListener<T> {
	public void onResponse(VolleyRequestType requestType, T response);
	public void onError(VolleyRequestType requestType, TalkError error);
	public void onRefreshTokenRequired(VolleyRequestType requestType);
	public void onSessionExpired();
}
