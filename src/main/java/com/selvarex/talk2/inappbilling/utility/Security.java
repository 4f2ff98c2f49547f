package com.selvarex.talk2.inappbilling.utility;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Security-related methods.
 */
public final class Security
{
    /**
     * Verifies that the purchase was signed correctly for the given public key.
     *
     * @param base64PublicKey Base64-encoded public key
     * @param signedData      signed data from purchase receipt
     * @param signature       signature
     * @return boolean True if signature is valid, false if unverifiable.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
    {
        // Any empty argument returns false before a key is built, so generatePublicKey never sees
        // an empty string. A malformed key still throws IllegalArgumentException out of this
        // method instead of returning false.
        return !(TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey)
                 || TextUtils.isEmpty(signature)) && verifySignature(generatePublicKey(base64PublicKey),
                                                                     signedData,
                                                                     signature);
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @return PublicKey object
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    private static PublicKey generatePublicKey(String encodedPublicKey)
    {
        try
        {
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e)
        {
            // A missing RSA key factory is a platform failure, not bad input, so it is rethrown
            // unchecked.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e)
        {
            // Key bytes that are not a valid X.509 RSA key surface as IllegalArgumentException, as
            // the method contract states.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature matches the computed
     * signature on the data. Returns true if the data is correctly signed.
     *
     * @param publicKey  public key
     * @param signedData signed data
     * @param signature  signature
     * @return true if the data and signature match
     */
    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature)
    {
        //Decode the signature
        byte[] signatureBytes;
        try
        {
            // Android's Base64.decode throws IllegalArgumentException on bad input; an undecodable
            // signature counts as not verified.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e)
        {
            return false;
        }

        //Verify the signature by comparing the values using the SHA1withRSA algorithm
        boolean verified = false;
        // Algorithm, key and signature errors all leave verified false, so none of them escape
        // this method.
        try
        {
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes());

            if (sig.verify(signatureBytes))
            {
                verified = true;
            }
        } catch (NoSuchAlgorithmException ignored)
        {
        } catch (InvalidKeyException ignored)
        {
        } catch (SignatureException ignored)
        {
        }

        return verified;
    }
}
