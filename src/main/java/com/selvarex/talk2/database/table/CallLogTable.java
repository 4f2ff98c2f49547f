package com.selvarex.talk2.database.table;

import org.fenvavia.ngn.model.NgnHistoryEvent;

public class CallLogTable {

    /**
     * Each status is kept as its enum constant's toString text, so it can be compared as a plain
     * string.
     */
    public static final String outgoingStatus = NgnHistoryEvent.StatusType.Outgoing.toString();
    public static final String incomingStatus = NgnHistoryEvent.StatusType.Incoming.toString();
    public static final String missedStatus = NgnHistoryEvent.StatusType.Missed.toString();

}
