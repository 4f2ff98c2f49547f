// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

public interface LinphoneProxyConfig {
    /** Starts a change; the settings take effect at done(). */
    LinphoneProxyConfig edit();

    void done();

    LinphoneProxyConfig enableRegister(boolean enable);

    void enableQualityReporting(boolean enable);

    LinphoneProxyConfig setIdentity(String identity);

    void setExpires(int seconds);

    void setRoute(String route);

    LinphoneProxyConfig setProxy(String proxyUri);

    void setRealm(String realm);

    String getIdentity();

    String getDomain();

    String getRealm();

    String getProxy();

    int getExpires();

    boolean registerEnabled();

    boolean isRegistered();
}
