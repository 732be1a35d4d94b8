/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with: a
 * whole MED file's length and mean heart rate, read with MedFileParser.
 */
package com.ecglib.file;

import com.ecglib.med.MedFileParser;
import com.ecglib.med.error.MedFormatException;
import com.ecglib.med.error.MedReadException;
import com.ecglib.med.event.BeatEvent;

public class MedFile {

    /** beats per minute from the mean RR interval of all beats; 0 without beats */
    public short heartRate;
    private long duration;

    private static class BeatTotals extends MedFileParser {
        long intervals;
        int beats;

        short seconds() {
            return header.durationSeconds;
        }

        @Override
        public void onHeader(int version, int sampleRate, int durationSeconds, int beatCount, int eventCount) {
        }

        @Override
        public void onBeat(BeatEvent event) {
            intervals += event.interval;
            beats++;
        }

        @Override
        public void onStart(short startIndex) {
        }

        @Override
        public void onEvent(short position, short eventType, short value) {
        }

        @Override
        public void onSamples(short[] samples) {
        }
    }

    public void load(String path) throws MedReadException, MedFormatException {
        BeatTotals totals = new BeatTotals();
        totals.open(path);
        totals.read((short) 0, Short.MAX_VALUE);
        heartRate = (short) (totals.intervals == 0 ? 0 : 60000 * totals.beats / totals.intervals);
        duration = totals.seconds();
    }

    /** The recording's length in seconds. */
    public long getDuration() {
        return duration;
    }

    public void close() {
        heartRate = 0;
        duration = 0;
    }
}
