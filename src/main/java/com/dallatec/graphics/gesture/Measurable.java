package com.dallatec.graphics.gesture;

/**
 * A view whose wave can be measured: the value of a channel at a pixel column counted from the
 * first column of the wave that the view shows (5000 where there is none), how many channels and
 * columns there are, and the wave's offsets on the view (column 0 is at x getmOffsetLeft()).
 */
public interface Measurable {
    short getSample(int channel, int column);

    int getMeasureChannelsNum();

    int getMeasureSingleChannelWidth();

    int getmOffsetLeft();

    int getmOffsetY();
}
