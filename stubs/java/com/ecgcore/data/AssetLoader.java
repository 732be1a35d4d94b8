/*
 * Stand-in for the ECG device core (com.ecgcore): takes the analysis data files an app ships in
 * its assets (*.dat) and keeps them by name.
 */
package com.ecgcore.data;

import com.ecgcore.data.error.InvalidDataException;
import com.ecgcore.data.error.UnsupportedDataException;

import java.util.HashMap;
import java.util.Map;

public class AssetLoader {
    private final Map<String, byte[]> loaded = new HashMap<String, byte[]>();

    public void load(String name, byte[] data) throws InvalidDataException, UnsupportedDataException {
        if (!name.endsWith(".dat")) {
            throw new UnsupportedDataException(name);
        }
        if (data == null || data.length == 0) {
            throw new InvalidDataException(name);
        }
        loaded.put(name, data);
    }
}
