/*
 * Stand-in for the ECG device core (com.ecgcore): a recording as its record listener hears of
 * it, which is the finished recording with its user and total length.
 */
package com.ecgcore.record;

import com.ecgcore.data.EcgResult;

public class EcgRecord extends EcgResult {
    public long userId;
    /** seconds, the sum of its files' */
    public int totalDuration;
}
