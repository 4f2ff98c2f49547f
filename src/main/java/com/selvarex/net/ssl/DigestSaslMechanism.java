package com.selvarex.net.ssl;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.sasl.SASLMechanism;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.callback.CallbackHandler;

/**
 * X-SKEY-TOKEN: proves the token without sending it. The client opens with "number NUL resource";
 * the server answers with a challenge, and the response is the hex HMAC-SHA256 of that challenge
 * keyed with the token. Success data is read as for X-YAP-TOKEN.
 */
public class DigestSaslMechanism extends SASLMechanism {
    public static final String NAME = "X-SKEY-TOKEN";

    private final String resource;

    public DigestSaslMechanism(String resource) {
        this.resource = resource;
    }

    @Override
    protected void authenticateInternal(CallbackHandler cbh) throws SmackException {
        throw new UnsupportedOperationException("CallbackHandler not (yet) supported");
    }

    @Override
    protected byte[] getAuthenticationText() throws SmackException {
        PlainSaslMechanism.token = null;
        PlainSaslMechanism.tts = null;
        return toBytes(authenticationId + '\u0000' + resource);
    }

    private boolean answered;

    @Override
    protected byte[] evaluateChallenge(byte[] challenge) throws SmackException {
        if (answered) {
            // the server's success data
            PlainSaslMechanism.readSuccessData(challenge);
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
    public void checkIfSuccessfulOrThrow() throws SmackException {
    }

    @Override
    protected SASLMechanism newInstance() {
        return new DigestSaslMechanism(resource);
    }
}
