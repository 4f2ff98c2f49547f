// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

public interface LinphoneCore {
    enum RegistrationState {
        RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
    }

    enum GlobalState {
    }

    enum RemoteProvisioningState {
    }

    enum EcCalibratorStatus {
    }

    enum LogCollectionUploadState {
    }

    enum FirewallPolicy {
        NoFirewall
    }

    enum AdaptiveRateAlgorithm {
        Simple
    }

    /** Local SIP ports per transport, 0 when the transport is off. */
    final class Transports {
        public int udp;
        public int tcp;
        public int tls;
    }

    void setRing(String path);

    void setRingback(String path);

    void setPlayFile(String path);

    void setRootCA(String path);

    void enableKeepAlive(boolean enable);

    void enableAdaptiveRateControl(boolean enable);

    void setMaxCalls(int max);

    void setCpuCount(int count);

    boolean hasBuiltInEchoCanceler();

    void enableEchoCancellation(boolean enable);

    /** Runs the core's pending work and delivers the listener callbacks on the calling thread. */
    void iterate();

    void clearAuthInfos();

    void addAuthInfo(LinphoneAuthInfo info);

    LinphoneAuthInfo[] getAuthInfosList();

    LinphoneProxyConfig getDefaultProxyConfig();

    LinphoneProxyConfig createProxyConfig();

    void addProxyConfig(LinphoneProxyConfig proxyConfig) throws LinphoneCoreException;

    void setDefaultProxyConfig(LinphoneProxyConfig proxyConfig);

    LinphoneCallParams createCallParams(LinphoneCall call);

    LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params) throws LinphoneCoreException;

    LinphoneCall getCurrentCall();

    boolean isIncall();

    void acceptCall(LinphoneCall call) throws LinphoneCoreException;

    void declineCall(LinphoneCall call, Reason reason);

    void terminateCall(LinphoneCall call);

    void sendDtmf(char number);

    void setNetworkReachable(boolean reachable);

    boolean isNetworkReachable();

    void removeListener(LinphoneCoreListener listener);

    void destroy();

    Transports getSignalingTransportPorts();

    boolean getUseRfc2833ForDtmfs();

    boolean getUseSipInfoForDtmfs();

    int getUploadBandwidth();

    int getDownloadBandwidth();

    String getStunServer();

    FirewallPolicy getFirewallPolicy();

    int getMtu();

    boolean isAdaptiveRateControlEnabled();

    AdaptiveRateAlgorithm getAdaptiveRateAlgorithm();

    boolean isEchoCancellationEnabled();

    boolean isEchoLimiterEnabled();

    PayloadType[] getAudioCodecs();

    boolean isPayloadTypeEnabled(PayloadType pt);
}
