/*
 * Pushes named events into the data layer of the application's Tag Manager and logs each push at
 * debug level. The class has a private constructor and only static methods.
 */
package com.selvarex.talk2.gtm.utils;

import com.google.android.gms.tagmanager.DataLayer;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.utility.TalkLog;

public class GtmDataLayerUtils {

	private static final String tag = GtmDataLayerUtils.class.getSimpleName();

	private GtmDataLayerUtils(){}

	public static void pushOpenScreen(String screenName) {
		TalkApplication.getTagManager().getDataLayer()
				.pushEvent("openScreen", DataLayer.mapOf("screenName", screenName));
		TalkLog.debug(tag, ">>>Pushed Open Screen: " + screenName);
	}

	/**
	 * values are handed to DataLayer.mapOf as alternating keys and values. For example, ("screen",
	 * "home", "id", "4") becomes {screen=home, id=4}.
	 */
	public static void pushCustomEvent(String eventName, String... values) {
		TalkApplication.getTagManager().getDataLayer().pushEvent(eventName,
				DataLayer.mapOf(values));
        TalkLog.debug(tag, ">>>Pushed Custom event: " + eventName);
	}

}
