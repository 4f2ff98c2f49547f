/*
 * Holds a key and value set at construction, plus an optional extra that starts null.
 */
package com.selvarex.talk2.data.database.messages;

/**
 * Generic key-value pair.
 */
public final class KeyValuePair {

    public String key;
    public String value;

    public String extra = null;

    public KeyValuePair(String code, String name) {
        this.key = code;
        this.value = name;
    }
}
