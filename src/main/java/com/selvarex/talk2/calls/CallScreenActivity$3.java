/*
 * Session filter that accepts only a non-null session that is active and held by neither side; the
 * call screen uses it to prefer a call that is actually in progress. It supplies no arguments.
 */
package com.selvarex.talk2.calls;

import java.util.Map;

import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnPredicate;

final class CallScreenActivity$3 implements NgnPredicate {
    @Override
    public final boolean apply(Object input) {
        NgnAVSession session = (NgnAVSession) input;
        return session != null && session.isActive() && !session.isLocalHeld() && !session.isRemoteHeld();
    }

    @Override
    public final Map<String, String> getArguments() {
        return null;
    }
}
