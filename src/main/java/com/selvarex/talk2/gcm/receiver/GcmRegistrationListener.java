package com.selvarex.talk2.gcm.receiver;

public interface GcmRegistrationListener {

    /**
     * GcmRegistrationTask passes 1234 with a non-empty id, or 4567 with an empty string.
     */
    public void onRegistrationResult(int resultCode, String registrationId);
}
