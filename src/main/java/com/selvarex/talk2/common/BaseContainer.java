/*
 * Contract for a view container that is told its loading, connected and enabled state.
 */
package com.selvarex.talk2.common;

public interface BaseContainer {
    void setLoading(boolean loading);
    void setConnected(boolean connected);
    void setEnabled(boolean enabled);
}
