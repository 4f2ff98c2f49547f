/*
 * Gathers each stored user's analytics into one JSON report and posts it to the server, one
 * request per user. The constructor opens the four DAOs that sendAnalyticsToServer reads and
 * prunes. Each report joins device details from DeviceUtils with the user's stored sessions, and
 * NetworkUtils sends it. After a successful post, the current user's data is trimmed, while any
 * other user's username is deleted.
 */
package com.selvarex.analytics.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.selvarex.analytics.data.EventDAO;
import com.selvarex.analytics.data.SessionDAO;
import com.selvarex.analytics.data.UsernamesDAO;
import com.selvarex.analytics.data.ViewDAO;
import com.selvarex.analytics.models.AnalyticsReport;
import com.selvarex.analytics.models.AnalyticsSession;
import com.selvarex.analytics.utilities.DeviceUtils;
import com.selvarex.analytics.utilities.NetworkUtils;
import com.selvarex.analytics.utilities.VoyagerAnalyticsLog;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Sends the stored analytics of each user to the server
 * 
 */
public class AnalyticsRequestManager
{
	private static final String TAG = AnalyticsRequestManager.class.getSimpleName();
	
	private UsernamesDAO mUsernamesDAO;
	private SessionDAO mSessionDAO;
	private ViewDAO mViewDAO;
	private EventDAO mEventDAO;

	/**
	 * The base address comes from the "talk2.server" system property, with a built-in default;
	 * "/v1/submit" is appended once, at construction.
	 */
	private String mUrl = System.getProperty("talk2.server", "https://applog.example") + "/v1/submit";
	private Context mContext;
	private Gson mGson;
	
	private String mApplicationKey;
	
	public AnalyticsRequestManager(Context context, String applicationKey)
	{
		mUsernamesDAO = new UsernamesDAO(context);
		mSessionDAO = new SessionDAO(context);
		mViewDAO = new ViewDAO(context);
		mEventDAO = new EventDAO(context);
		mContext = context;
		// Only fields marked with Gson's @Expose annotation reach the JSON, so report fields
		// without it are left out.
		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		
		mApplicationKey = applicationKey;
	}
	
	/**
	 * Returns true when every user with events was posted successfully, or when no user had
	 * events; it stops at the first failed post.
	 */
	public Boolean sendAnalyticsToServer(String currUsername, long currSessionAccessTime, long currViewAccessTime)
	{
		for (String usernameTobeSent : mUsernamesDAO.getUsernames())
		{
			// A user with no stored events gets no request at all, even if sessions or views are
			// stored for them.
			if (mEventDAO.getEventsOfUser(usernameTobeSent).size() <= 0)
			{
				VoyagerAnalyticsLog.d(TAG, "No Events to send for user " + usernameTobeSent);
				continue;
			}
			
			Header[] reqHeaders = { new BasicHeader("Content-Type", "application/json") };
			
			// Events saved after this point stay stored for the next report.
			long lastEventId = mEventDAO.getLastEventId();
			SessionDAO sessionDao = new SessionDAO(mContext);
			ArrayList<AnalyticsSession> sessions = sessionDao.getSessionsOfUser(usernameTobeSent);
			
			AnalyticsReport report = new AnalyticsReport();
			report.applicationKey = mApplicationKey;
			report.versionName = DeviceUtils.getVersionName(mContext);
			report.deviceName = DeviceUtils.getDeviceName();
			report.apiLevel = DeviceUtils.getAPILevel();
			report.userName = usernameTobeSent;
			report.androidId = DeviceUtils.getAndroidId(mContext);
			report.carrierType = DeviceUtils.getCarrierType(mContext);
			report.carrierInfo = DeviceUtils.getCarrierInfo(mContext);
			report.timezone = DeviceUtils.getTimeZone();
			report.localeLanguage = DeviceUtils.getLocaleLanguage();
			report.sessions = sessions;
			
			String reportJSON = mGson.toJson(report, AnalyticsReport.class);
			
			VoyagerAnalyticsLog.d(TAG, "Content: " + reportJSON);
			
			String response = NetworkUtils.makeHttpPostReq(mUrl, reqHeaders, reportJSON);
			
			VoyagerAnalyticsLog.d(TAG, "Response: " + response);
			
			// A post counts as successful only when the response text contains "success"; a null
			// response counts as a failure.
			if (response != null && response.contains("success"))
			{
				if (usernameTobeSent.equals(currUsername))
				{
					// For the current user, clear the sent data up to the given access times and the
					// events that the report carried
					mSessionDAO.clearSessionsOfUser(usernameTobeSent, currSessionAccessTime);
					mViewDAO.clearViewsOfUser(usernameTobeSent, currViewAccessTime);
					mEventDAO.clearEventsOfUser(usernameTobeSent, lastEventId);
				}
				else
				{
					// Earlier users are no longer active, so their username is deleted.
					mUsernamesDAO.deleteUsername(usernameTobeSent);
				}
			}
			else
			{
				// Returning here skips any remaining users, and nothing is cleared for the failed
				// one, so its data is sent again on a later run.
				return false;
			}
		}
		
		return true;
	}
}
