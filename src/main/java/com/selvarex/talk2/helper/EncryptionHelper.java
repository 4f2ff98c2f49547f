/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the UTF-8 bytes of
 * the given key and the same fixed IV in both methods. encrypt Base64-encodes the plaintext,
 * encrypts that text, then Base64-encodes the ciphertext. decrypt undoes only the outer Base64 and
 * the cipher, so its result is still Base64 text that the caller must decode to get the original
 * string.
 */
package com.selvarex.talk2.helper;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
    public static byte[] encrypt(String stringToEncrypt, String encryptionKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // Because the plaintext is Base64-encoded first, the encrypted payload is ASCII; decrypt
        // does not reverse this step.
        String encodedData = Base64.encodeToString(stringToEncrypt.getBytes("UTF-8"), Base64.NO_WRAP);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 byte length must be a valid AES size such as 16, 24 or 32, or init
        // throws InvalidKeyException.
        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
        // CBC needs a 16-byte IV, and decrypt must use this same value to reverse encrypt.
        IvParameterSpec ivParameterSpec = new IvParameterSpec("JWw4uI8yGotAxhTl".getBytes("UTF-8"));

        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        byte[] encryptedBytes = cipher.doFinal(encodedData.getBytes("UTF-8"));
        // The method returns Base64 bytes without line breaks rather than raw ciphertext, and
        // decrypt expects exactly this form.
        return Base64.encode(encryptedBytes, Base64.NO_WRAP);
    }

    public static String decrypt(byte[] encryptedBytes, String encryptionKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec secretKeySpec = new SecretKeySpec(encryptionKey.getBytes("UTF-8"), "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec("JWw4uI8yGotAxhTl".getBytes("UTF-8"));

        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
        // A wrong key or altered input usually surfaces here as BadPaddingException.
        byte[] rawDecrypted = cipher.doFinal(Base64.decode(encryptedBytes, Base64.NO_WRAP));
        String decrypted = new String(rawDecrypted, "UTF-8");
        return decrypted;
    }
}
