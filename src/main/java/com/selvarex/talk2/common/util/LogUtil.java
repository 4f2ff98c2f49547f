/*
 * Writes one line, "className/method:message", to the Crashlytics log.
 */
package com.selvarex.talk2.common.util;

/**
 * A utility class for logging
 */
public final class LogUtil {

  public final static void log(String className, String method, String message) {
    com.crashlytics.android.Crashlytics.log(className + "/" + method + ":" + message);
  }
}
