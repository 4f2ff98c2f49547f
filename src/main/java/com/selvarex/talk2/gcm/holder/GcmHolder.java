package com.selvarex.talk2.gcm.holder;

/**
 * Process-wide push client slot. AppComponents creates the single instance; registration itself
 * runs in GcmRegistrationTask.
 */
public final class GcmHolder {

    public static GcmHolder instance;

    public GcmHolder() {
    }
}
