/*
 * Runs one analytics upload on the IntentService worker thread. It reads the application key, the
 * current username and the current session and view access times from AnalyticsSharedDataManager,
 * then passes them to AnalyticsRequestManager.
 */
package com.selvarex.analytics.services;

import android.app.IntentService;
import android.content.Intent;

import com.selvarex.analytics.managers.AnalyticsSharedDataManager;
import com.selvarex.analytics.network.AnalyticsRequestManager;

public class SendAnalyticsIntentService extends IntentService
{
	private static final String TAG = SendAnalyticsIntentService.class.getSimpleName();
	
	public SendAnalyticsIntentService()
	{
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AnalyticsSharedDataManager sharedDataManager = new AnalyticsSharedDataManager(this);
		
		String applicationKey = sharedDataManager.getApplicationKey();
		String currUsername = sharedDataManager.getCurrUsername();
		long currSessionAccessTime = sharedDataManager.getCurrSessionAccessTime();
		long currViewAccessTime = sharedDataManager.getCurrViewAccessTime();
		
		AnalyticsRequestManager requestManager = new AnalyticsRequestManager(this, applicationKey);
		// The returned success flag is not read here; data that was not sent stays stored for a
		// later run.
		requestManager.sendAnalyticsToServer(currUsername, currSessionAccessTime, currViewAccessTime);
	}
}
