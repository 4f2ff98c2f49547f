package com.selvarex.talk2.database.table;

public class CallLogTable {

    /**
     * Each status is kept as the name of its call-history status, so it can be compared as a plain
     * string.
     */
    public static final String outgoingStatus = "Outgoing";
    public static final String incomingStatus = "Incoming";
    public static final String missedStatus = "Missed";

}
