package com.dallatec.filter.levels;

/** How many seconds of acceleration the motion filter takes at once. */
public enum FilterLevel {
    LOW(2), MID(4), HIGH(8);

    public final int span;

    FilterLevel(int span) {
        this.span = span;
    }
}
