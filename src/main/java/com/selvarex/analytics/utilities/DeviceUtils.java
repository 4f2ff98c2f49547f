package com.selvarex.analytics.utilities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device, app and network facts put into each analytics report. Values that cannot be read are
 * returned as "", so the report keeps every key.
 */
public class DeviceUtils
{
	public static String getVersionName(Context context)
	{
		try
		{
			String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return versionName != null ? versionName : "";
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}

	/** Manufacturer and model, e.g. "samsung SM-G930F"; the model alone if it already names the maker. */
	public static String getDeviceName()
	{
		String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
		String model = Build.MODEL != null ? Build.MODEL : "";
		if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)))
		{
			return model;
		}
		return (manufacturer + " " + model).trim();
	}

	public static int getAPILevel()
	{
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidId(Context context)
	{
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId != null ? androidId : "";
	}

	/** Type of the active connection ("WIFI", "MOBILE", ...), or "" when offline. */
	public static String getCarrierType(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || info.getTypeName() == null)
		{
			return "";
		}
		return info.getTypeName();
	}

	/** Name of the mobile network operator, or "" when there is none. */
	public static String getCarrierInfo(Context context)
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm != null ? tm.getNetworkOperatorName() : null;
		return operator != null ? operator : "";
	}

	public static String getTimeZone()
	{
		return TimeZone.getDefault().getID();
	}

	public static String getLocaleLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
}
