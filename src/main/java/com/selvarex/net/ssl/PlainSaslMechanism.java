package com.selvarex.net.ssl;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.sasl.SASLMechanism;

import javax.security.auth.callback.CallbackHandler;

/**
 * X-YAP-TOKEN: logs in with the token the server handed out at an earlier login instead of the
 * password. The initial response is "number NUL token NUL resource", like PLAIN with the device's
 * resource added. The server's success data ("token" or "token NUL session timeout") carries the
 * token for the next login; it is kept in {@link #token} and {@link #tts}.
 */
public class PlainSaslMechanism extends SASLMechanism {
    public static final String NAME = "X-YAP-TOKEN";

    public static String token;
    public static String tts;

    protected final String resource;

    public PlainSaslMechanism(String resource) {
        this.resource = resource;
    }

    @Override
    protected void authenticateInternal(CallbackHandler cbh) throws SmackException {
        throw new UnsupportedOperationException("CallbackHandler not (yet) supported");
    }

    @Override
    protected byte[] getAuthenticationText() throws SmackException {
        token = null;
        tts = null;
        return toBytes(authenticationId + '\u0000' + password + '\u0000' + resource);
    }

    @Override
    protected byte[] evaluateChallenge(byte[] challenge) throws SmackException {
        readSuccessData(challenge);
        return null;
    }

    static void readSuccessData(byte[] data) {
        if (data != null && data.length > 0) {
            String[] parts = new String(data).split("\u0000");
            token = parts[0];
            tts = parts.length > 1 ? parts[1] : null;
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getPriority() {
        return 300;
    }

    @Override
    public void checkIfSuccessfulOrThrow() throws SmackException {
    }

    @Override
    protected SASLMechanism newInstance() {
        return new PlainSaslMechanism(resource);
    }
}
