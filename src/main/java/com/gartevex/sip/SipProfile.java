/*
 * Holds one SIP account's registration settings, with the identity and proxy URIs derived once in
 * the constructor. SipService copies its fields into registration broadcasts and keeps the latest
 * instance as the current profile. REGISTRATION_STATES lists the registration status strings.
 */
package com.gartevex.sip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SipProfile {

    /**
     * Unmodifiable once built; its first entry is the state every new profile starts in.
     */
    public static final List<String> REGISTRATION_STATES;
    static {
        List<String> states = new ArrayList<String>();
        states.add("com.gartevex.sip.registration.none");
        states.add("com.gartevex.sip.registration.in_progress");
        states.add("com.gartevex.sip.registration.ok");
        states.add("com.gartevex.sip.registration.unauthorized");
        states.add("com.gartevex.sip.registration.failed");

        REGISTRATION_STATES = Collections.unmodifiableList(states);
    }

    /**
     * Package-private, so only code in this package, such as the broadcast in SipService, reads
     * them directly.
     */
    String username, domain, transport;
    public String identity, realm, proxy, state;
    public int expiry;

    public SipProfile(String username, String realm, String domain, String proxy, String transport, int expiry){
        this.username = username;
        this.realm = realm;
        this.domain = domain;
        this.proxy = proxy;
        this.transport = transport;
        this.expiry = expiry;
        this.state = "com.gartevex.sip.registration.none";

        // Identity joins username with realm, not domain: username 100 and realm pbx give
        // sip:100@pbx.
        StringBuilder idBuilder = new StringBuilder("sip:");
        idBuilder.append(this.username).append("@").append(realm);
        this.identity = idBuilder.toString();

        // Overwrites proxy with a prefixed form, so callers pass a bare host: proxy pbx:5060 with
        // transport udp becomes sip:pbx:5060;transport=udp, and a value that already has the
        // prefix would gain a second sip:.
        StringBuilder proxyBuilder = new StringBuilder("sip:");
        proxyBuilder.append(this.proxy).append(";").append("transport=").append(this.transport);
        this.proxy = proxyBuilder.toString();
    }

    @Override
    public final String toString(){
        // Omits transport, which shows only inside the rewritten proxy.
        StringBuilder sbr = new StringBuilder("SipProfile:");
        sbr.append("[username=").append(username).append(",");
        sbr.append(" identity=").append(identity).append(",");
        sbr.append(" realm=").append(realm).append(",");
        sbr.append(" domain=").append(domain).append(",");
        sbr.append(" proxy=").append(proxy).append(",");
        sbr.append(" expiry=").append(expiry).append(",");
        sbr.append(" state=").append(state).append("]");

        return sbr.toString();
    }
}
