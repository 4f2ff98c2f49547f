// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Plain-Java SIP core with no network and no media. Every change is queued and reported to the
 * listeners from iterate(), on the thread that calls it, as the native core does:
 * <ul>
 * <li>Registration of a proxy config with register enabled, while the network is reachable:
 * RegistrationProgress, then RegistrationOk when an auth info for the identity's user holds a
 * non-empty password (and the accepted password, if the host set one); otherwise
 * authInfoRequested and RegistrationFailed. Disabling register gives RegistrationCleared; an
 * unreachable network gives RegistrationNone, and registration is done again once reachable.</li>
 * <li>Outgoing call: the call is current at once; OutgoingInit, OutgoingProgress, OutgoingRinging,
 * then the remote side answers: Connected, StreamsRunning (stats every second while running).</li>
 * <li>terminateCall / declineCall: the call stops being current at once; CallEnd, CallReleased.</li>
 * </ul>
 * Host hooks (tests): {@link #current()}, {@link #injectIncomingCall}, {@link #failNextCall},
 * {@link #failCurrentCall}, {@link #remoteHangUp}, {@link #setAcceptedPassword}, {@link #getSentDtmfs}.
 */
public class LinphoneCoreImpl implements LinphoneCore {
    private static final long PROGRESS_DELAY_MS = 50;
    private static final long RINGING_DELAY_MS = 300;
    private static final long ANSWER_DELAY_MS = 1000;
    private static final long STATS_INTERVAL_MS = 1000;

    private static volatile LinphoneCoreImpl current;

    private final List<LinphoneCoreListener> listeners = new ArrayList<LinphoneCoreListener>();
    private final List<Timed> queue = new ArrayList<Timed>();
    private long sequence;

    private final List<LinphoneAuthInfo> authInfos = new ArrayList<LinphoneAuthInfo>();
    private final List<ProxyConfig> proxyConfigs = new ArrayList<ProxyConfig>();
    private ProxyConfig defaultProxyConfig;
    private boolean networkReachable;
    private boolean echoCancellation;
    private boolean adaptiveRateControl;
    private int maxCalls = 1;

    private CallImpl currentCall;
    private int callCounter;
    private long nextStatsAt;
    private int pendingFailureCode;
    private String acceptedPassword;
    private final StringBuilder sentDtmfs = new StringBuilder();

    LinphoneCoreImpl(LinphoneCoreListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
        current = this;
    }

    /* ---------------- host hooks ---------------- */

    /** The core created last, or null. */
    public static LinphoneCoreImpl current() {
        return current;
    }

    /**
     * A call from fromUser arrives (IncomingReceived); acceptCall connects it. Returns null, and
     * does nothing, while another call is current.
     */
    public synchronized LinphoneCall injectIncomingCall(String fromUser) {
        if (currentCall != null) {
            return null;
        }
        String domain = defaultProxyConfig != null ? defaultProxyConfig.getDomain() : null;
        CallImpl call = newCall(CallDirection.Incoming, new Address(fromUser, domain));
        call.logStatus = LinphoneCallLog.CallStatus.Missed;
        call.state = LinphoneCall.State.IncomingReceived;
        changeCallState(call, LinphoneCall.State.IncomingReceived, "Incoming call", 0);
        return call;
    }

    /** The next outgoing call is answered with this SIP error code: Error, then CallReleased. */
    public synchronized void failNextCall(int sipCode) {
        pendingFailureCode = sipCode;
    }

    /**
     * The remote side ends the current call: a connected call ends with Success, an unanswered
     * incoming call is Missed, an unanswered outgoing call is declined (603).
     */
    public synchronized void remoteHangUp() {
        CallImpl call = currentCall;
        if (call == null) {
            return;
        }
        if (call.connectedAt > 0) {
            endCall(call, LinphoneCallLog.CallStatus.Success, 0);
        } else if (call.direction == CallDirection.Incoming) {
            endCall(call, LinphoneCallLog.CallStatus.Missed, 0);
        } else {
            endCall(call, LinphoneCallLog.CallStatus.Declined, 603);
        }
    }

    /** The current call fails with this SIP error code (a network loss mid-call): Error, then CallReleased. */
    public synchronized void failCurrentCall(int sipCode) {
        if (currentCall != null) {
            fail(currentCall, sipCode, 0);
        }
    }

    /** Only this password registers; null accepts any non-empty password. */
    public synchronized void setAcceptedPassword(String password) {
        acceptedPassword = password;
    }

    /** The DTMF digits sent during calls, in order. */
    public synchronized String getSentDtmfs() {
        return sentDtmfs.toString();
    }

    /* ---------------- settings ---------------- */

    @Override public void setRing(String path) { }

    /**
     * The ringback file is ignored here, as are the ring and play files around it. Liblinphone
     * plays them while the remote side rings, on an incoming call, and when a call is on hold.
     */
    @Override public void setRingback(String path) { }

    @Override public void setPlayFile(String path) { }

    /**
     * Ignored here, and this core opens no TLS connection; liblinphone checks TLS peers against
     * the certificates in this file.
     */
    @Override public void setRootCA(String path) { }

    /**
     * Ignored here; liblinphone sends periodic SIP keep-alive packets while this is on.
     */
    @Override public void enableKeepAlive(boolean enable) { }

    @Override public synchronized void enableAdaptiveRateControl(boolean enable) {
        adaptiveRateControl = enable;
    }

    @Override public synchronized void setMaxCalls(int max) {
        maxCalls = max;
    }

    @Override public void setCpuCount(int count) { }

    @Override public boolean hasBuiltInEchoCanceler() {
        // Always false here, whatever the device; liblinphone reports whether the device has a
        // built-in echo canceller.
        return false;
    }

    @Override public synchronized void enableEchoCancellation(boolean enable) {
        echoCancellation = enable;
    }

    @Override public Transports getSignalingTransportPorts() {
        // The ports are fixed here, whether or not a transport is set up; liblinphone reports the
        // ports it really uses, with 0 for a transport that is off.
        Transports transports = new Transports();
        transports.udp = 5060;
        transports.tcp = 5060;
        transports.tls = 5061;
        return transports;
    }

    @Override public boolean getUseRfc2833ForDtmfs() {
        return true;
    }

    @Override public boolean getUseSipInfoForDtmfs() {
        return false;
    }

    @Override public int getUploadBandwidth() {
        return 0;
    }

    @Override public int getDownloadBandwidth() {
        return 0;
    }

    @Override public String getStunServer() {
        return null;
    }

    @Override public FirewallPolicy getFirewallPolicy() {
        return FirewallPolicy.NoFirewall;
    }

    @Override public int getMtu() {
        return 1300;
    }

    @Override public synchronized boolean isAdaptiveRateControlEnabled() {
        return adaptiveRateControl;
    }

    @Override public AdaptiveRateAlgorithm getAdaptiveRateAlgorithm() {
        return AdaptiveRateAlgorithm.Simple;
    }

    @Override public synchronized boolean isEchoCancellationEnabled() {
        return echoCancellation;
    }

    @Override public boolean isEchoLimiterEnabled() {
        return false;
    }

    @Override public PayloadType[] getAudioCodecs() {
        // A fixed list of three codecs, built anew on each call; liblinphone lists the codecs that
        // the core actually has.
        return new PayloadType[] {
                new Codec("opus", 48000), new Codec("PCMU", 8000), new Codec("PCMA", 8000)
        };
    }

    @Override public boolean isPayloadTypeEnabled(PayloadType pt) {
        // Any non-null codec counts as enabled here; liblinphone answers from the core's own
        // enabled flag for that codec.
        return pt != null;
    }

    @Override public synchronized void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    /** Drops the listeners, queued changes, configs and call; the core is not used after this. */
    @Override public synchronized void destroy() {
        listeners.clear();
        queue.clear();
        proxyConfigs.clear();
        currentCall = null;
    }

    /* ---------------- iterate ---------------- */

    @Override public void iterate() {
        List<Timed> due = new ArrayList<Timed>();
        CallImpl statsCall = null;
        long now = System.currentTimeMillis();
        synchronized (this) {
            for (int i = 0; i < queue.size(); ) {
                if (queue.get(i).dueAt <= now) {
                    due.add(queue.remove(i));
                } else {
                    i++;
                }
            }
            if (currentCall != null && currentCall.state == LinphoneCall.State.StreamsRunning && now >= nextStatsAt) {
                nextStatsAt = now + STATS_INTERVAL_MS;
                statsCall = currentCall;
            }
        }
        Collections.sort(due, new Comparator<Timed>() {
            @Override public int compare(Timed a, Timed b) {
                return a.dueAt != b.dueAt ? (a.dueAt < b.dueAt ? -1 : 1) : (a.sequence < b.sequence ? -1 : 1);
            }
        });
        for (Timed timed : due) {
            timed.task.run();
        }
        if (statsCall != null) {
            for (LinphoneCoreListener l : listeners()) {
                l.callStatsUpdated(this, statsCall, new Stats());
            }
        }
    }

    private synchronized void later(long delayMs, Runnable task) {
        // Tasks due at the same time run in the order they were queued.
        queue.add(new Timed(System.currentTimeMillis() + delayMs, sequence++, task));
    }

    private synchronized List<LinphoneCoreListener> listeners() {
        return new ArrayList<LinphoneCoreListener>(listeners);
    }

    /* ---------------- registration ---------------- */

    @Override public synchronized void clearAuthInfos() {
        authInfos.clear();
    }

    @Override public synchronized void addAuthInfo(LinphoneAuthInfo info) {
        authInfos.add(info);
    }

    @Override public synchronized LinphoneAuthInfo[] getAuthInfosList() {
        return authInfos.toArray(new LinphoneAuthInfo[authInfos.size()]);
    }

    @Override public synchronized LinphoneProxyConfig getDefaultProxyConfig() {
        return defaultProxyConfig;
    }

    @Override public LinphoneProxyConfig createProxyConfig() {
        return new ProxyConfig(this);
    }

    @Override public synchronized void addProxyConfig(LinphoneProxyConfig proxyConfig) throws LinphoneCoreException {
        if (!(proxyConfig instanceof ProxyConfig) || proxyConfig.getIdentity() == null) {
            throw new LinphoneCoreException("Proxy config has no identity");
        }
        if (!proxyConfigs.contains(proxyConfig)) {
            proxyConfigs.add((ProxyConfig) proxyConfig);
        }
    }

    @Override public synchronized void setDefaultProxyConfig(LinphoneProxyConfig proxyConfig) {
        defaultProxyConfig = (ProxyConfig) proxyConfig;
    }

    @Override public synchronized void setNetworkReachable(boolean reachable) {
        if (reachable == networkReachable) {
            return;
        }
        networkReachable = reachable;
        for (ProxyConfig config : proxyConfigs) {
            if (!reachable && config.registered) {
                registrationChange(config, RegistrationState.RegistrationNone, false, "Network unreachable");
            } else if (reachable) {
                refreshRegistration(config);
            }
        }
    }

    @Override public synchronized boolean isNetworkReachable() {
        return networkReachable;
    }

    /** Runs at done() of an added config. */
    synchronized void refreshRegistration(final ProxyConfig config) {
        if (!proxyConfigs.contains(config)) {
            return;
        }
        if (!config.registerEnabled) {
            if (config.registered) {
                registrationChange(config, RegistrationState.RegistrationCleared, false, "Unregistration done");
            }
            return;
        }
        if (!networkReachable) {
            return;
        }
        registrationChange(config, RegistrationState.RegistrationProgress, config.registered, "Refresh registration");
        later(PROGRESS_DELAY_MS, new Runnable() {
            @Override public void run() {
                boolean authorized;
                Address identity;
                synchronized (LinphoneCoreImpl.this) {
                    identity = Address.parse(config.identity);
                    authorized = identity != null && isAuthorized(identity.getUserName());
                }
                if (authorized) {
                    registrationChange(config, RegistrationState.RegistrationOk, true, "Registration successful");
                } else {
                    for (LinphoneCoreListener l : listeners()) {
                        l.authInfoRequested(LinphoneCoreImpl.this, config.realm,
                                identity != null ? identity.getUserName() : null, config.getDomain());
                    }
                    registrationChange(config, RegistrationState.RegistrationFailed, false, "Unauthorized");
                }
            }
        });
    }

    private boolean isAuthorized(String username) {
        for (LinphoneAuthInfo info : authInfos) {
            if (info.getUsername() != null && info.getUsername().equals(username)
                    && info.getPassword() != null && info.getPassword().length() > 0
                    && (acceptedPassword == null || acceptedPassword.equals(info.getPassword()))) {
                return true;
            }
        }
        return false;
    }

    /** Queues the report; the registered flag changes when it is delivered. */
    private void registrationChange(final ProxyConfig config, final RegistrationState state, final boolean registered,
            final String message) {
        later(0, new Runnable() {
            @Override public void run() {
                synchronized (LinphoneCoreImpl.this) {
                    config.registered = registered;
                }
                for (LinphoneCoreListener l : listeners()) {
                    l.registrationState(LinphoneCoreImpl.this, config, state, message);
                }
            }
        });
    }

    /* ---------------- calls ---------------- */

    @Override public LinphoneCallParams createCallParams(LinphoneCall call) {
        // The argument is ignored here and fresh params are made each time; liblinphone copies the
        // given call's current params, and uses the core defaults only for null.
        return new Params();
    }

    @Override public synchronized LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params)
            throws LinphoneCoreException {
        if (to == null) {
            throw new LinphoneCoreException("No destination");
        }
        if (!networkReachable) {
            throw new LinphoneCoreException("Network unreachable");
        }
        if (currentCall != null && maxCalls <= 1) {
            throw new LinphoneCoreException("Too many calls");
        }
        CallImpl call = newCall(CallDirection.Outgoing, (Address) to);
        call.params = (Params) params;
        call.logStatus = LinphoneCallLog.CallStatus.Aborted;
        call.state = LinphoneCall.State.OutgoingInit;
        changeCallState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call", 0);
        changeCallState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress", PROGRESS_DELAY_MS);
        if (pendingFailureCode != 0) {
            final int code = pendingFailureCode;
            pendingFailureCode = 0;
            fail(call, code, ANSWER_DELAY_MS);
        } else {
            changeCallState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing", RINGING_DELAY_MS);
            changeCallState(call, LinphoneCall.State.Connected, "Connected", ANSWER_DELAY_MS);
            changeCallState(call, LinphoneCall.State.StreamsRunning, "Streams running", ANSWER_DELAY_MS + PROGRESS_DELAY_MS);
        }
        return call;
    }

    @Override public synchronized LinphoneCall getCurrentCall() {
        return currentCall;
    }

    @Override public synchronized boolean isIncall() {
        return currentCall != null;
    }

    @Override public synchronized void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        CallImpl ringing = (CallImpl) call;
        if (ringing == null || ringing.ended || ringing.direction != CallDirection.Incoming
                || ringing.state != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("No incoming call to accept");
        }
        changeCallState(ringing, LinphoneCall.State.Connected, "Connected", 0);
        changeCallState(ringing, LinphoneCall.State.StreamsRunning, "Streams running", PROGRESS_DELAY_MS);
    }

    @Override public synchronized void declineCall(LinphoneCall call, Reason reason) {
        if (call != null) {
            // The reason is ignored here and no error code is kept; liblinphone answers the
            // incoming call with the SIP response that matches the reason.
            endCall((CallImpl) call, LinphoneCallLog.CallStatus.Declined, 0);
        }
    }

    @Override public synchronized void terminateCall(LinphoneCall call) {
        CallImpl ending = (CallImpl) call;
        if (ending == null) {
            return;
        }
        if (ending.connectedAt > 0) {
            endCall(ending, LinphoneCallLog.CallStatus.Success, 0);
        } else if (ending.direction == CallDirection.Incoming) {
            endCall(ending, LinphoneCallLog.CallStatus.Declined, 0);
        } else {
            endCall(ending, LinphoneCallLog.CallStatus.Aborted, 0);
        }
    }

    @Override public synchronized void sendDtmf(char number) {
        if (currentCall != null) {
            // Digits are only recorded for getSentDtmfs here, and nothing reaches the remote
            // party; liblinphone sends them in the current call.
            sentDtmfs.append(number);
        }
    }

    private CallImpl newCall(CallDirection direction, Address remote) {
        // The call id here is built from a counter and the clock; liblinphone's call log gives the
        // call's SIP Call-ID.
        CallImpl call = new CallImpl(direction, remote, "call-" + (++callCounter) + "-" + System.currentTimeMillis());
        currentCall = call;
        return call;
    }

    /** The call stops being current at once; CallEnd and CallReleased follow from iterate(). */
    private void endCall(final CallImpl call, LinphoneCallLog.CallStatus status, int errorCode) {
        if (call.ended) {
            return;
        }
        call.ended = true;
        call.endedAt = System.currentTimeMillis();
        call.logStatus = status;
        call.errorCode = errorCode;
        if (currentCall == call) {
            currentCall = null;
        }
        later(0, new Runnable() {
            @Override public void run() {
                notifyCallState(call, LinphoneCall.State.CallEnd, "Call ended");
                notifyCallState(call, LinphoneCall.State.CallReleased, "Call released");
            }
        });
    }

    private void fail(final CallImpl failing, final int code, long delayMs) {
        later(delayMs, new Runnable() {
            @Override public void run() {
                synchronized (LinphoneCoreImpl.this) {
                    if (failing.ended) {
                        return;
                    }
                    failing.errorCode = code;
                    failing.ended = true;
                    failing.endedAt = System.currentTimeMillis();
                    if (currentCall == failing) {
                        currentCall = null;
                    }
                }
                notifyCallState(failing, LinphoneCall.State.Error, "Call failed: " + code);
                notifyCallState(failing, LinphoneCall.State.CallReleased, "Call released");
            }
        });
    }

    /** Queues a state change that is dropped if the call has ended before it is due. */
    private void changeCallState(final CallImpl call, final LinphoneCall.State state, final String message, long delayMs) {
        later(delayMs, new Runnable() {
            @Override public void run() {
                synchronized (LinphoneCoreImpl.this) {
                    if (call.ended) {
                        return;
                    }
                    if (state == LinphoneCall.State.Connected) {
                        call.connectedAt = System.currentTimeMillis();
                        call.logStatus = LinphoneCallLog.CallStatus.Success;
                    }
                    if (state == LinphoneCall.State.StreamsRunning) {
                        nextStatsAt = System.currentTimeMillis() + STATS_INTERVAL_MS;
                    }
                }
                notifyCallState(call, state, message);
            }
        });
    }

    private void notifyCallState(CallImpl call, LinphoneCall.State state, String message) {
        synchronized (this) {
            call.state = state;
        }
        for (LinphoneCoreListener l : listeners()) {
            l.callState(this, call, state, message);
        }
    }

    /* ---------------- value classes ---------------- */

    private static final class Timed {
        final long dueAt;
        final long sequence;
        final Runnable task;

        Timed(long dueAt, long sequence, Runnable task) {
            this.dueAt = dueAt;
            this.sequence = sequence;
            this.task = task;
        }
    }

    static final class AuthInfo implements LinphoneAuthInfo {
        private final String username, password, realm, domain;

        AuthInfo(String username, String password, String realm, String domain) {
            this.username = username;
            this.password = password;
            this.realm = realm;
            this.domain = domain;
        }

        @Override public String getUsername() { return username; }

        @Override public String getPassword() { return password; }

        @Override public String getRealm() { return realm; }

        @Override public String getDomain() { return domain; }
    }

    static final class Address implements LinphoneAddress {
        private final String userName, domain;

        Address(String userName, String domain) {
            this.userName = userName;
            this.domain = domain;
        }

        /** "sip:user@host:port;params" (optionally in angle brackets), or null if there is no host. */
        static Address parse(String text) {
            if (text == null) {
                return null;
            }
            String s = text.trim();
            int open = s.indexOf('<');
            int close = s.lastIndexOf('>');
            if (open >= 0 && close > open) {
                s = s.substring(open + 1, close);
            }
            if (s.startsWith("sip:")) {
                s = s.substring(4);
            } else if (s.startsWith("sips:")) {
                s = s.substring(5);
            }
            // The parameters and the port are dropped here, so they cannot be read back;
            // liblinphone keeps them on the address.
            int semicolon = s.indexOf(';');
            if (semicolon >= 0) {
                s = s.substring(0, semicolon);
            }
            String user = null;
            int at = s.lastIndexOf('@');
            if (at >= 0) {
                user = s.substring(0, at);
                s = s.substring(at + 1);
            }
            int colon = s.indexOf(':');
            if (colon >= 0) {
                s = s.substring(0, colon);
            }
            if (s.length() == 0) {
                return null;
            }
            return new Address(user, s);
        }

        @Override public String getUserName() { return userName; }

        @Override public String getDomain() { return domain; }

        @Override public String toString() {
            return "sip:" + (userName != null ? userName + "@" : "") + domain;
        }
    }

    static final class ProxyConfig implements LinphoneProxyConfig {
        private final LinphoneCoreImpl core;
        String identity, proxy, route, realm;
        /**
         * Only stored here: a registration never expires or refreshes; liblinphone registers again
         * before these seconds run out.
         */
        int expires = 3600;
        boolean registerEnabled;
        boolean qualityReporting;
        volatile boolean registered;

        ProxyConfig(LinphoneCoreImpl core) {
            this.core = core;
        }

        @Override public LinphoneProxyConfig edit() { return this; }

        @Override public void done() {
            core.refreshRegistration(this);
        }

        @Override public LinphoneProxyConfig enableRegister(boolean enable) {
            registerEnabled = enable;
            return this;
        }

        /**
         * Only stored here; liblinphone sends call quality reports to a collector while this is
         * on.
         */
        @Override public void enableQualityReporting(boolean enable) { qualityReporting = enable; }

        @Override public LinphoneProxyConfig setIdentity(String identity) {
            this.identity = identity;
            return this;
        }

        @Override public void setExpires(int seconds) { expires = seconds; }

        /**
         * The route and proxy are only stored here, and no request goes to them; liblinphone sends
         * its SIP traffic through them.
         */
        @Override public void setRoute(String route) { this.route = route; }

        @Override public LinphoneProxyConfig setProxy(String proxyUri) {
            proxy = proxyUri;
            return this;
        }

        @Override public void setRealm(String realm) { this.realm = realm; }

        @Override public String getIdentity() { return identity; }

        @Override public String getDomain() {
            Address address = Address.parse(identity);
            return address != null ? address.getDomain() : null;
        }

        @Override public String getRealm() { return realm; }

        @Override public String getProxy() { return proxy; }

        @Override public int getExpires() { return expires; }

        @Override public boolean registerEnabled() { return registerEnabled; }

        @Override public boolean isRegistered() { return registered; }
    }

    static final class Params implements LinphoneCallParams {
        boolean videoEnabled;
        final List<String[]> headers = new ArrayList<String[]>();

        /**
         * No video exists here, and the custom headers below are kept but never sent; liblinphone
         * adds them to the outgoing INVITE.
         */
        @Override public void setVideoEnabled(boolean enabled) { videoEnabled = enabled; }

        @Override public void addCustomHeader(String name, String value) {
            headers.add(new String[] {name, value});
        }
    }

    final class CallImpl implements LinphoneCall {
        final CallDirection direction;
        final Address remote;
        final String callId;
        final long startedAt = System.currentTimeMillis();
        volatile LinphoneCall.State state = LinphoneCall.State.Idle;
        volatile long connectedAt;
        volatile long endedAt;
        volatile boolean ended;
        volatile int errorCode;
        volatile LinphoneCallLog.CallStatus logStatus;
        Params params;

        CallImpl(CallDirection direction, Address remote, String callId) {
            this.direction = direction;
            this.remote = remote;
            this.callId = callId;
        }

        @Override public LinphoneCall.State getState() { return state; }

        @Override public CallDirection getDirection() { return direction; }

        @Override public LinphoneAddress getRemoteAddress() { return remote; }

        @Override public LinphoneCallLog getCallLog() {
            return new LinphoneCallLog() {
                @Override public int getCallDuration() {
                    if (connectedAt == 0) {
                        return 0;
                    }
                    long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
                    return (int) ((end - connectedAt) / 1000);
                }

                @Override public String getCallId() { return callId; }

                @Override public long getTimestamp() { return startedAt; }

                @Override public CallStatus getStatus() { return logStatus; }
            };
        }

        @Override public ErrorInfo getErrorInfo() {
            final int code = errorCode;
            return new ErrorInfo() {
                @Override public int getProtocolCode() { return code; }
            };
        }

        @Override public float getCurrentQuality() {
            // A fixed 4.5 while streams run, and 0 otherwise; liblinphone rates measured quality
            // from 0 to 5, and gives -1 when it has no measurement.
            return state == LinphoneCall.State.StreamsRunning ? 4.5f : 0f;
        }

        @Override public float getAverageQuality() {
            return state == LinphoneCall.State.StreamsRunning ? 4.5f : 0f;
        }
    }

    private static final class Stats implements LinphoneCallStats {
        @Override public float getLocalLossRate() { return 0f; }

        /**
         * Fixed figures here; liblinphone reports the measured loss rate and round-trip delay of
         * the stream.
         */
        @Override public float getRoundTripDelay() { return 0.02f; }
    }

    private static final class Codec implements PayloadType {
        private final String mime;
        private final int rate;

        Codec(String mime, int rate) {
            this.mime = mime;
            this.rate = rate;
        }

        @Override public String getMime() { return mime; }

        @Override public int getRate() { return rate; }
    }
}
