/*
 * Wrappers for debug logging under one shared prefix tag, switched on or off for the whole process
 * by enableLogging through a static flag that starts off.
 */
package com.selvarex.analytics.utilities;

/**
 * Class that provides wrapper methods for logging
 * 
 */
public class VoyagerAnalyticsLog
{
	private static final String VOYAGER_ANALYTICS_TAG = "VoyagerAnalytics";
	/**
	 * Shared by every caller and thread without synchronization; it stays false until
	 * enableLogging(true) is called.
	 */
	private static boolean sIsDebugMode = false;
	
	public static void enableLogging(boolean enable)
	{
		sIsDebugMode = enable;
	}
	
	private static String prepareLogTag(String tag)
	{
		// Sample tag: VoyagerAnalytics.MyWorkerThread
		return VOYAGER_ANALYTICS_TAG + "." + tag;
	}
	
	// Only the tag is prepared; no log output is written
	public static void d(String tag, String msg)
	{
		if (sIsDebugMode)
		{
			prepareLogTag(tag);
		}
	}
	
	/**
	 * The tag-only overloads do nothing, whatever the flag is set to.
	 */
	public static void d(String tag)
	{
	}
	
	public static void e(String tag, String msg)
	{
		if (sIsDebugMode)
		{
			prepareLogTag(tag);
		}
	}
	
	public static void e(String tag)
	{
	}
	
	public static void i(String tag, String msg)
	{
		if (sIsDebugMode)
		{
			prepareLogTag(tag);
		}
	}
	
	public static void i(String tag)
	{
	}
	
	public static void w(String tag, String msg)
	{
		if (sIsDebugMode)
		{
			prepareLogTag(tag);
		}
	}
	
	public static void w(String tag)
	{
	}
}
