/*
 * Plain mutable holder of username, password, realm and domain, kept in the credentials field of
 * SipService.SipState.
 */
package com.gartevex.sip;

public final class Credentials {
    public String username, password, realm, domain;

    public Credentials(String username, String password, String realm, String domain) {
        this.username = username;
        this.password = password;
        this.realm = realm;
        this.domain = domain;
    }

    @Override
    public final String toString(){
        // Each field goes in its own bracket, as in Credentials:[username=u][password=p]..., and a
        // null field is written as the text null.
        StringBuilder sbr = new StringBuilder("Credentials:");
        sbr.append("[username=").append(username).append("]");
        sbr.append("[password=").append(password).append("]");
        sbr.append("[realm=").append(realm).append("]");
        sbr.append("[domain=").append(domain).append("]");

        return sbr.toString();
    }
}
