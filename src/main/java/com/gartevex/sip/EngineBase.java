package com.gartevex.sip;

import java.util.Map;

/**
 * Contract between SipService and a SIP engine. The service sets the three listeners after
 * createEngine and calls the plain entry points below; an engine implements the abstract
 * operations.
 */
public abstract class EngineBase {

    public RegistrationListener registrationListener;
    public CallEventListener callEventListener;
    public CallStatsListener callStatsListener;

    public EngineBase() {
    }

    public abstract void register(Credentials credentials, SipProfile profile);

    public abstract void unregister();

    public abstract void invite(String destination, Map<String, String> customHeaders);

    public abstract void sendDtmf(char dtmf);

    public abstract void acceptCall();

    public abstract void declineCall();

    public abstract void terminateCall();

    public abstract void startIterate();

    public abstract void stopIterate();

    public abstract boolean isProxyRegistered();

    public abstract boolean isNetworkReachable();

    public abstract boolean isInCall();

    public abstract SipCall getCurrentCall();

    public abstract void updateNetworkState();

    public abstract void destroy();

    public void start() {
        startIterate();
    }

    public void stop() {
        stopIterate();
    }

    public void release() {
        destroy();
    }

    public void onNetworkChanged() {
        updateNetworkState();
    }

    public boolean isRegistered() {
        return isProxyRegistered();
    }

    public boolean isConnected() {
        return isNetworkReachable();
    }

    public void makeCall(String destination, Map<String, String> customHeaders) {
        invite(destination, customHeaders);
    }

    /**
     * Unregisters, then stops the core loop; the unregistration is queued before the loop stops.
     */
    public void shutdown() {
        unregister();
        stopIterate();
    }
}
