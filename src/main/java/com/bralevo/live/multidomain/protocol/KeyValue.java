package com.bralevo.live.multidomain.protocol;

/**
 * One key/value property of a {@link BootstrapRequest}, sent as {"key": ..., "value": ...}.
 */
public class KeyValue {

    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
