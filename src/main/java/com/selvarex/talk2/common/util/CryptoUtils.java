package com.selvarex.talk2.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Digest and key helpers used by DecodedStrings and the JWT sign-in. xorBytes is a placeholder:
 * the hidden strings that DecodedStrings recovers are not decoded in this project.
 */
public final class CryptoUtils {

  private static final Charset UTF_8 = Charset.forName("UTF-8");

  /**
   * SHA-256 of the UTF-8 bytes of value.
   */
  public static byte[] sha256Digest(String value) {
    try {
      return MessageDigest.getInstance("SHA-256").digest(value.getBytes(UTF_8));
    } catch (NoSuchAlgorithmException e) {
      // Every Java and Android runtime provides SHA-256
      throw new IllegalStateException(e);
    }
  }

  /**
   * Placeholder for the decoder of DecodedStrings' hidden strings: decodes nothing and returns an
   * empty array.
   */
  public static byte[] xorBytes(byte[] data, byte[] key) {
    // These hidden strings are not decoded in this project.
    return new byte[0];
  }

  public static String bytesToString(byte[] bytes) {
    return new String(bytes, UTF_8);
  }

  /**
   * Reads an RSA private key in PKCS#8 form, given as Base64 with or without the PEM header and
   * footer lines. Returns null when the text is not such a key.
   */
  public static PrivateKey parsePrivateKey(String key) {
    try {
      String base64 = key.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT));
      return KeyFactory.getInstance("RSA").generatePrivate(keySpec);
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      e.printStackTrace();
      return null;
    }
  }

  private CryptoUtils() {
  }
}
