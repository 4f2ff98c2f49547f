/*
 * Process-wide static maps keyed by string; MediaHelper sets an upload's counter to 0 here under
 * its packet id.
 */
package com.selvarex.talk2.common.download;

import java.util.HashMap;

public final class ValueCache {

  public static HashMap<String, Integer> intValues = new HashMap<>();
  public static HashMap<String, Integer> intCounters = new HashMap<>();
  public static HashMap<String, String> stringValues = new HashMap<>();
  public static HashMap<String, Boolean> booleanValues = new HashMap<>();
}
