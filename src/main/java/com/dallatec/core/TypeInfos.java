package com.dallatec.core;

import com.dallatec.data.TypeInfo;

import java.util.HashMap;

/**
 * The kinds of data a record holds, each with the values one of its records takes.
 */
public final class TypeInfos {
    private TypeInfos() {
    }

    public static HashMap<String, TypeInfo> build(DeviceConfig config) {
        HashMap<String, TypeInfo> infos = new HashMap<>();
        infos.put("KEY_TYPE_INFO_ECG", new TypeInfo(config.channelCount));
        infos.put("KEY_TYPE_INFO_TEMPERATURE", new TypeInfo(1));
        infos.put("KEY_TYPE_INFO_ACCELERATE", new TypeInfo(3));
        infos.put("KEY_TYPE_INFO_ECG_ANALYSIS", new TypeInfo(21));
        infos.put("KEY_TYPE_INFO_ACCELERATE_ANALYSIS", new TypeInfo(5));
        return infos;
    }
}
