/*
 * Builds two strings when the class loads. Each is the XOR of stored key bytes with the SHA-256
 * digest of the package name of the TalkApplication class, converted to a string.
 */
package com.selvarex.talk2.common.strings;

import com.selvarex.talk2.KeyData;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.common.util.CryptoUtils;

public final class DecodedStrings {
  public static final String firstString;
  public static final String secondString;
  private static final byte[] encodedFirst;
  private static final byte[] encodedSecond;
  // Both strings are recovered by combining the stored key data with a digest of the package name.
  static {
    // firstString comes from keySecondary and secondString from keyPrimary, so the names are
    // crossed.
    encodedFirst = KeyData.keySecondary;
    encodedSecond = KeyData.keyPrimary;

    // Both results depend on this package name, so moving TalkApplication to another package
    // changes them.
    String packageName = TalkApplication.class.getPackage().getName();
    byte[] digest = CryptoUtils.sha256Digest(packageName);
    byte[] result1 = CryptoUtils.xorBytes(encodedFirst, digest);
    firstString = CryptoUtils.bytesToString(result1);
    byte[] result2 = CryptoUtils.xorBytes(encodedSecond, digest);
    secondString = CryptoUtils.bytesToString(result2);
  }
}
