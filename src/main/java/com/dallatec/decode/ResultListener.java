package com.dallatec.decode;

/**
 * Told the lead status of each sample frame a decoder reads: false when the frame could not be
 * read or a lead is off.
 */
public interface ResultListener {
    void onStatus(boolean status);
}
