/*
 * Checks whether a string equals any array element, ignoring case; an empty array gives false.
 */
package com.selvarex.talk2.common.util;

public final class StringUtils2 {

  public static boolean containsIgnoreCase(String string, String[] stringArray) {
    boolean found = false;
    for (String str : stringArray) {
      if (string.equalsIgnoreCase(str)) {
        found = true;
        break;
      }
    }
    return found;
  }
}
