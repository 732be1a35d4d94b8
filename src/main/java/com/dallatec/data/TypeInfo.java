package com.dallatec.data;

/**
 * One kind of recorded data; spec is how many values one of its records holds (for ECG, the values
 * in a packet).
 */
public class TypeInfo {
    public final int spec;

    public TypeInfo(int spec) {
        this.spec = spec;
    }
}
