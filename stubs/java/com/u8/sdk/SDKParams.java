package com.u8.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the U8SDK framework's SDKParams, which is not here: the channel's settings by name.
 */
public class SDKParams {

    private final Map<String, String> values = new HashMap<String, String>();

    public SDKParams(Map<String, String> values) {
        this.values.putAll(values);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
