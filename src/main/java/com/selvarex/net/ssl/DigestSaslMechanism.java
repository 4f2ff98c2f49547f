package com.selvarex.net.ssl;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.sasl.SASLMechanism;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * X-SKEY-TOKEN: proves the token without sending it. The client opens with "number NUL resource";
 * the server answers with a challenge, and the response is the hex HMAC-SHA256 of that challenge
 * keyed with the token. Success data is read as for X-YAP-TOKEN.
 */
public class DigestSaslMechanism extends PlainSaslMechanism {
    public static final String NAME = "X-SKEY-TOKEN";

    public DigestSaslMechanism(String resource) {
        super(resource);
    }

    @Override
    protected byte[] getAuthenticationText() throws SmackException {
        token = null;
        tts = null;
        return toBytes(authenticationId + '\u0000' + resource);
    }

    private boolean answered;

    @Override
    protected byte[] evaluateChallenge(byte[] challenge) throws SmackException {
        if (answered) {
            // the server's success data
            readSuccessData(challenge);
            return null;
        }
        answered = true;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(toBytes(password), "HmacSHA256"));
            byte[] digest = mac.doFinal(challenge);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return toBytes(hex.toString());
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new SmackException(e);
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return 310;
    }

    @Override
    protected SASLMechanism newInstance() {
        return new DigestSaslMechanism(resource);
    }
}
