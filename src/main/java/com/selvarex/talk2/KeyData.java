package com.selvarex.talk2;

/**
 * Encoded key data that DecodedStrings combines with a digest of this package's name. The arrays
 * are placeholders: empty, so both decoded strings are empty.
 */
public final class KeyData {

  public static final byte[] keyPrimary = new byte[0];

  public static final byte[] keySecondary = new byte[0];

  private KeyData() {
  }
}
