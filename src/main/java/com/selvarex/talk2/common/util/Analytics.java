/*
 * Sends each analytics event to two sinks held by the application singleton: a Crashlytics Answers
 * custom event and the session analytics logger, which takes only string parameters. The response
 * and message helpers build fixed event names and attributes, then route through logEventWithValue
 * or logEventWithParams. Numbers stay numbers for Answers but become text for the session logger.
 * Session start and end are passed straight through.
 */
package com.selvarex.talk2.common.util;

import android.app.Activity;

import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.TalkApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs analytics sessions and events
 */
public final class Analytics {

  public static void startSession(Activity activity) {
    TalkApplication.getInstance().sessionAnalytics.startSession(activity);
  }

  public static void endSession() {
    TalkApplication.getInstance().sessionAnalytics.endSession();
  }

  /**
   * Success takes priority over the IID flag: a true result gives API-Success whatever iidError
   * is, and a false result gives IID-Failed if iidError is true, else API-Failed.
   */
  public static void logRegMinResponse(boolean result, boolean iidError) {
    logEventWithValue("REG-MIN-RESPONSE",
        "API-Request-Status",
        (result) ? "API-Success" :
            (iidError) ? "IID-Failed" : "API-Failed");
  }

  public static void logVcodeResponse(boolean result) {
    logEventWithValue("REG-VCODE-RESPONSE",
        "API-Request-Status",
        (result) ? "API-Success" : "API-Failed");
  }

  public static void logMessageSent(String conversationType, String messageType) {

    Map<String, Object> params = new HashMap<>();
    params.put("Conversation-Type", conversationType);
    params.put("Message-Type", messageType);

    logEventWithParams("IP-IP-MSG-SENT", params);
  }

  public static void logMessageReceived(String conversationType, String messageType) {

    Map<String, Object> params = new HashMap<>();
    params.put("Conversation-Type", conversationType);
    params.put("Message-Type", messageType);

    logEventWithParams("IP-IP-MSG-RECEIVED", params);
  }

  public static void logEvent(String event) {
    TalkApplication.getInstance().eventTracker.logCustom(new CustomEvent(event));
    TalkApplication.getInstance().sessionAnalytics.logEvent(event);
  }

  public static void logEventWithValue(String event, String attribute, String value) {

    Map<String, String> params = new HashMap<>();
    params.put(attribute, value);

    TalkApplication.getInstance().eventTracker.logCustom(new CustomEvent(event).putCustomAttribute(attribute, value));
    TalkApplication.getInstance().sessionAnalytics.logEvent(event, params);
  }

  /**
   * The session logger gets the number as text, so 12 becomes "12", while Answers receives the
   * Number object itself.
   */
  public static void logEventWithNumber(String event, String attribute, Number value) {

    Map<String, String> params = new HashMap<>();
    params.put(attribute, String.valueOf(value));

    TalkApplication.getInstance().eventTracker.logCustom(new CustomEvent(event).putCustomAttribute(attribute, value));
    TalkApplication.getInstance().sessionAnalytics.logEvent(event, params);
  }

  /**
   * An entry whose value is neither a String nor a Number, including a null value, is dropped from
   * both sinks. A Number such as 3.5 goes to Answers as a number and to the session logger as
   * "3.5".
   */
  public static void logEventWithParams(String event, Map<String, Object> params) {

    Map<String, String> stringParams = new HashMap<>();
    CustomEvent libraryEvent = new CustomEvent(event);

    for (Map.Entry<String, Object> entry : params.entrySet()) {
      if (entry.getValue() instanceof String) {
        String value = (String) entry.getValue();
        // copy the string into the string map
        stringParams.put(entry.getKey(), value);
        // Also set it in the library event
        libraryEvent.putCustomAttribute(entry.getKey(), value);
      } else if (entry.getValue() instanceof Number) {
        Number valueNumber = (Number) entry.getValue();
        stringParams.put(entry.getKey(), String.valueOf(valueNumber));
        libraryEvent.putCustomAttribute(entry.getKey(), valueNumber);
      }
    }

    TalkApplication.getInstance().eventTracker.logCustom(libraryEvent);
    TalkApplication.getInstance().sessionAnalytics.logEvent(event, stringParams);
  }
}
