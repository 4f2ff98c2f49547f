package com.selvarex.talk2.utility;

/**
 * Common constants used in the application
 */
public class Constants {

    /**
     * Prefixing with this class's canonical name keeps the action string distinct from other apps'
     * actions.
     */
    public static final String SIP_CONNECTION_STATUS_ACTION = Constants.class.getCanonicalName() + ".ACTION_SIP_CONNECTION_STATUS";

}
