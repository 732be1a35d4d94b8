/*
 * Stand-in for the ECG device core (com.ecgcore): the phone and SDK information that goes with
 * each record, encoded as UTF-8 lines "key=value" in key order.
 */
package com.ecgcore.data;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public final class DeviceInfoEncoder {

    private DeviceInfoEncoder() {
    }

    public static byte[] encode(Map map) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<Object, Object> entry : new TreeMap<Object, Object>(map).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }
}
