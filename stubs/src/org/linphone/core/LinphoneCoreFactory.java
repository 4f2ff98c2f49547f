// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

import android.content.Context;

public class LinphoneCoreFactory {
    private static LinphoneCoreFactory instance;

    public static synchronized LinphoneCoreFactory instance() {
        if (instance == null) {
            instance = new LinphoneCoreFactory();
        }
        return instance;
    }

    public void setDebugMode(boolean enable, String tag) {
    }

    public LinphoneAuthInfo createAuthInfo(String username, String password, String realm, String domain) {
        return new LinphoneCoreImpl.AuthInfo(username, password, realm, domain);
    }

    /** The config files and user data are not read by this stand-in. */
    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, String userConfig, String factoryConfig,
            Object userdata, Context context) throws LinphoneCoreException {
        return new LinphoneCoreImpl(listener);
    }

    /** Accepts "sip:user@host", with or without angle brackets, port and ";" parameters. */
    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        LinphoneAddress parsed = LinphoneCoreImpl.Address.parse(address);
        if (parsed == null) {
            throw new LinphoneCoreException("Cannot create address from " + address);
        }
        return parsed;
    }
}
