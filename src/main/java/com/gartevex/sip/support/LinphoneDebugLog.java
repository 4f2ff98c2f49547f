/*
 * Turns Linphone objects into bracketed key=value text for debugging: authentication entries, core
 * transport, DTMF, network and sound settings, proxy configuration, and the audio codec list with
 * each codec's enabled flag. Each static method reads only getters of the object passed in and
 * appends to a local StringBuilder, changing no state.
 */
package com.gartevex.sip.support;

import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;

public class LinphoneDebugLog {
    private static final String TAG = LinphoneDebugLog.class.getSimpleName();
    
    /**
     * Builds a description of each authentication info.
     */
    public static void logAuthInfos(LinphoneAuthInfo[] authInfo) {
        // A separate builder is started for each entry; a null array throws NullPointerException,
        // and an empty one builds nothing.
        for (LinphoneAuthInfo info : authInfo) {
            StringBuilder sb = new StringBuilder("AuthInfo:");
            sb.append("[username=").append(info.getUsername()).append("]");
            sb.append("[password=").append(info.getPassword()).append("]");
            sb.append("[realm=").append(info.getRealm()).append("]");
            sb.append("[domain=").append(info.getDomain()).append("]");
        }
    }
    
    /**
     * Builds a description of the core state.
     */
    public static void logCoreState(LinphoneCore lc) {
        StringBuilder sb = new StringBuilder("LinphoneCore:");
        // The ports are read once into a transports object, and its three fields are appended in
        // tcp, tls, udp order.
        LinphoneCore.Transports ports = lc.getSignalingTransportPorts();
        sb.append("[tcp=").append(ports.tcp).append("]");
        sb.append("[tls=").append(ports.tls).append("]");
        sb.append("[udp=").append(ports.udp).append("]");
        // These two flags show whether RFC 2833 events and SIP INFO messages are used to send
        // DTMF.
        sb.append("[rfc2833=").append(lc.getUseRfc2833ForDtmfs()).append("]");
        sb.append("[infodtmf=").append(lc.getUseSipInfoForDtmfs()).append("]");
        sb.append("\n");
        sb.append("Net:");
        sb.append("[upload=").append(lc.getUploadBandwidth()).append("]");
        sb.append("[download=").append(lc.getDownloadBandwidth()).append("]");
        sb.append("[stun=").append(lc.getStunServer()).append("]");
        sb.append("[firewall=").append(lc.getFirewallPolicy()).append("]");
        sb.append("[mtu=").append(lc.getMtu()).append("]");
        sb.append("\n");
        sb.append("[adaptiveRate=").append(lc.isAdaptiveRateControlEnabled()).append("]");
        // toString is called directly, so the core must return a non-null algorithm here.
        sb.append("[adaptiveRateAlgo=").append(lc.getAdaptiveRateAlgorithm().toString());
        sb.append("\n");
        sb.append("Sound:");
        sb.append("[echocancel=").append(lc.isEchoCancellationEnabled()).append("]");
        sb.append("[ehcolimit=").append(lc.isEchoLimiterEnabled()).append("]");
    }
    
    /**
     * Builds a description of the proxy config.
     */
    public static void logProxyConfig(LinphoneProxyConfig lpc) {
        StringBuilder sb = new StringBuilder("Proxy Config:");
        sb.append("[id=").append(lpc.getIdentity()).append("]");
        sb.append("[domain=").append(lpc.getDomain()).append("]");
        sb.append("[realm=").append(lpc.getRealm()).append("]");
        sb.append("[proxy=").append(lpc.getProxy()).append("]");
        sb.append("[expires=").append(lpc.getExpires()).append("]");
        sb.append("[register=").append(lpc.registerEnabled()).append("]");
    }
    
    /**
     * Builds a description of the audio codecs.
     */
    public static void logCodecs(LinphoneCore lc) {
        StringBuilder sb = new StringBuilder("Codecs:");
        // Adds one bracket per codec, in the order getAudioCodecs returns them, as
        // mime/rate=enabled; for example, an enabled 8000 Hz PCMU codec gives [PCMU/8000=true].
        for (PayloadType pt : lc.getAudioCodecs()) {
            sb.append("[")
                    .append(pt.getMime())
                    .append("/")
                    .append(pt.getRate())
                    .append("=")
                    .append(lc.isPayloadTypeEnabled(pt))
                    .append("]");
        }
    }
}
