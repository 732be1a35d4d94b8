package com.dallatec.browser.view;

/** An acceleration of a record (x, y, z: count values) and the ECG packet it came with (index). */
final class ExtDataEntry {
    final int index;
    final short[] values;
    final int count;

    ExtDataEntry(int index, short[] values) {
        this.index = index;
        this.values = values;
        count = values.length;
    }
}
