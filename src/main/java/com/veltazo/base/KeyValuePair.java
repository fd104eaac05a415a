package com.veltazo.base;

/** A key with its display value, e.g. a language code and its name. */
public class KeyValuePair {
    public String key;
    public String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
