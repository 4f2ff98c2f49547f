// Stand-in for Linphone's org.linphone.core (liblinphone Java API, a native device library not served by
// any registry). Only the members the app calls; the engine is plain Java (see LinphoneCoreImpl).
package org.linphone.core;

public interface LinphoneCallLog {
    enum CallStatus {
        Success, Aborted, Missed, Declined
    }

    /** Seconds between connection and end, 0 if the call never connected. */
    int getCallDuration();

    String getCallId();

    /** Start of the call, in milliseconds since the epoch. */
    long getTimestamp();

    CallStatus getStatus();
}
