/*
 * Computes values for custom function-call macros by name, either a running counter or a
 * remainder, and throws for any other name.
 */
package com.selvarex.talk2.gtm.callbacks;

import com.google.android.gms.tagmanager.Container;

import java.util.Map;

public class GtmCustomMacroCallback implements Container.FunctionCallMacroCallback {
    private int increment_count;

    public Object getValue(String name, Map<String, Object> parameters) {
        if ("increment".equals(name)) {
            // Pre-increment, so the first call returns 1; the count lives only in this instance
            // and starts at 0.
            return ++increment_count;
        } else if ("mod".equals(name)) {
            // key1 must be a Long and key2 a numeric String, or a cast or parse exception is
            // thrown. For example, key1 7 and key2 "3" give 1, while key2 "0" throws
            // ArithmeticException.
            return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2")).intValue();
        } else {
            throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
        }
    }
}
