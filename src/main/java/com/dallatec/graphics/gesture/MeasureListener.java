package com.dallatec.graphics.gesture;

/** Told when measuring starts (true) or ends (false). */
public interface MeasureListener {
    void onMeasure(boolean measuring);
}
