/*
 * Session filter matching every non-null active session; the call screen counts its matches to
 * detect more than one simultaneous call. getArguments returns null.
 */
package com.selvarex.talk2.calls;

import java.util.Map;

import org.fenvavia.ngn.sip.NgnAVSession;
import org.fenvavia.ngn.utils.NgnPredicate;

final class CallScreenActivity$5 implements NgnPredicate {
    @Override
    public final boolean apply(Object input) {
        NgnAVSession session = (NgnAVSession) input;
        return session != null && session.isActive();
    }

    @Override
    public final Map<String, String> getArguments() {
        return null;
    }
}
