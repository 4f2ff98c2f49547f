/*
 * Describes one call as it passes between the engine and app components. SipService flattens a
 * SipCall into a local broadcast whose action is the call state, and receivers rebuild it with
 * fromIntent, which reads the same extra keys. The static lists hold the action strings for call
 * states and for call results. The constructor derives the remote SIP URI once from user and
 * domain, so the URI matches those fields only as they were at construction.
 */
package com.gartevex.sip;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SipCall {
    /**
     * Both lists are made unmodifiable after filling, so callers can iterate them, as
     * SipEventReceiver does, but cannot add to them.
     */
    public static final List<String> CALL_STATE_ACTIONS, CALL_RESULT_ACTIONS;
    static{
        // SipService uses a call's state as its broadcast action, so these strings are the actions
        // a receiver filters on.
        List<String> CALL_STATES = new ArrayList<String>();
        CALL_STATES.add("com.gartevex.sip.call.idle");
        CALL_STATES.add("com.gartevex.sip.call.outgoing_init");
        CALL_STATES.add("com.gartevex.sip.call.outgoing_in_progress");
        CALL_STATES.add("com.gartevex.sip.call.outgoing_early_media");
        CALL_STATES.add("com.gartevex.sip.call.outgoing_ringing");
        CALL_STATES.add("com.gartevex.sip.call.connected");
        CALL_STATES.add("com.voayger.sip.call.streaming");
        CALL_STATES.add("com.gartevex.sip.call.ended");
        CALL_STATES.add("com.gartevex.sip.call.released");
        CALL_STATES.add("com.gartevex.sip.call.error");
        CALL_STATES.add("com.gartevex.sip.call.incoming_received");
        CALL_STATES.add("com.gartevex.sip.call.paused");
        CALL_STATES.add("com.gartevex.sip.call.resumed");
        CALL_STATES.add("com.gartevex.sip.call.unknown");
        CALL_STATE_ACTIONS = Collections.unmodifiableList(CALL_STATES);


        // list of call results
        List<String> CALL_RESULTS = new ArrayList<String>();
        // Outcome strings; a call's result travels in the status extra, not as the broadcast
        // action.
        CALL_RESULTS.add("com.gartevex.sip.call.result.success");
        CALL_RESULTS.add("com.gartevex.sip.call.result.missed");
        CALL_RESULTS.add("com.gartevex.sip.call.result.cancelled");
        CALL_RESULTS.add("com.gartevex.sip.call.result.declined");
        CALL_RESULTS.add("com.gartevex.sip.call.result.unknown");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.no_credits");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.call_unavailable");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.call_not_found");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.callee_busy");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.service_unavailable");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.network_not_supported");
        CALL_RESULTS.add("com.gartevex.sip.call.result.failed.request_timeout");
        CALL_RESULT_ACTIONS = Collections.unmodifiableList(CALL_RESULTS);
    }


    /**
     * SIP response code; fromIntent also gives 0 when the error_code extra is absent.
     */
    public int sipCode = 0;
    /**
     * These fields are package-private, so only classes in com.gartevex.sip can read them directly.
     */
    String callId,  phrase, remoteDomain;
    public String callDirection;
    int duration;
    public String state;
    public String result;
    public String remoteUser;
    /**
     * Set only in the constructor, so later writes to the public remoteUser do not refresh it.
     */
    private String remoteUri;
    public long timestamp;

    public SipCall(String callId, String remoteUser, String remoteDomain, String callDirection,
                   String state, long timestamp, int duration, int sipCode, String phrase, String result){
        this.callId = callId;
        this.remoteUser = remoteUser;
        this.remoteDomain = remoteDomain;
        this.callDirection = callDirection;
        this.state = state;
        this.timestamp = timestamp;
        this.duration = duration;
        this.sipCode = sipCode;
        this.phrase = phrase;
        this.result = result;

        // Example: remoteUser 100 and remoteDomain pbx give sip:100@pbx; a null part is appended
        // as the text null, giving for instance sip:null@pbx.
        StringBuilder uriBuilder = new StringBuilder("sip:");
        uriBuilder.append(this.remoteUser).append("@").append(this.remoteDomain);
        this.remoteUri = uriBuilder.toString();
    }

    /**
     * Reverses the extras SipService writes in its call listener; the keys must stay the same on
     * both sides, or fields come back null or 0 with no error.
     */
    public static SipCall fromIntent(Intent intent){
        if (intent == null)
            throw new IllegalArgumentException("Intent source cannot be null");

        // State is read from this extra, not from the intent action, though SipService sets both
        // to the same value; a missing string extra comes back null.
        String state = intent.getStringExtra("com.gartevex.sip.call.state");
        String callId = intent.getStringExtra("com.gartevex.sip.call.call.id");
        String direction = intent.getStringExtra("com.gartevex.sip.call.remote.direction");
        String username = intent.getStringExtra("com.gartevex.sip.call.remote.username");
        String domain = intent.getStringExtra("com.gartevex.sip.call.remote.domain");
        long timestamp = intent.getLongExtra("com.gartevex.sip.call.timestamp", 0);
        int duration = intent.getIntExtra("com.gartevex.sip.call.duration", 0);
        int sipCode = intent.getIntExtra("com.gartevex.sip.call.error_code", 0);
        String phrase = intent.getStringExtra("com.gartevex.sip.call.phrase");
        String result = intent.getStringExtra("com.gartevex.sip.call.status");

        // Argument order follows the constructor, not the read order above: username and domain go
        // second and third.
        return new SipCall(callId, username, domain, direction, state, timestamp, duration, sipCode, phrase, result);
    }

    @Override
    public final String toString(){
        // Includes the package-private id, domain and phrase, so logs show fields that code
        // outside this package cannot read.
        StringBuilder sbr = new StringBuilder("SipCall:");
        sbr.append("[id=").append(this.callId).append(", ");
        sbr.append("remoteUser=").append(remoteUser).append(", ");
        sbr.append("remoteDomain=").append(remoteDomain).append(", ");
        sbr.append("remoteUri=").append(this.remoteUri).append(", ");
        sbr.append("callDirection=").append(callDirection).append(", ");
        sbr.append("state=").append(state).append(", ");
        sbr.append("timestamp=").append(timestamp).append(", ");
        sbr.append("duration=").append(duration).append(", ");
        sbr.append("sipcode=").append(sipCode).append(", ");
        sbr.append("phrase=").append(phrase).append(", ");
        sbr.append("result=").append(result).append("]");

        return sbr.toString();
    }
}
