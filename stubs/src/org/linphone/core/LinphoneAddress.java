// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

public interface LinphoneAddress {
    String getUserName();

    String getDomain();
}
