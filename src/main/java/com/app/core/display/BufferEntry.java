package com.app.core.display;

/**
 * One entry of the shared ring that the device side fills with put() and that the display player
 * and the record writer read, each with its own cursor, by copying a slot into an entry of their
 * own.
 * <p>
 * The two readers name the same things differently; the recorder's names are aliases of the
 * player's: type is code, data is value, packageNum is time, isEmpty() is isStopped(), read() is
 * timeOf() and capacity() is size().
 * <p>
 * time is the ring's ECG clock: the number of ECG packets (codes 0 to 2) put so far, counting the
 * entry itself. timeOf() returns a slot's sequence number (the entries put so far, counting it),
 * which only grows, so a slot left from the previous lap reads older than the last one read.
 */
public class BufferEntry {
    /** The code of a new-record header entry; its value is a com.dallatec.data.RecordHeader. */
    public static final int NEW_RECORD = -16777215;
    private static final int CAPACITY = 4096;
    private static final BufferEntry[] ring = new BufferEntry[CAPACITY];
    private static long count;
    private static long clock;

    static {
        for (int i = 0; i < CAPACITY; i++) {
            ring[i] = new BufferEntry();
        }
    }

    public int code;
    public Object value;
    public long time;
    public int type;
    public Object data;
    public int packageNum;
    long sequence;
    private boolean stopped = true;

    /** Puts an entry into the ring, over the oldest one once the ring is full. */
    public static synchronized void put(int code, Object value) {
        if (code >= 0 && code <= 2) {
            clock++;
        }
        BufferEntry slot = ring[(int) (count % CAPACITY)];
        count++;
        slot.code = code;
        slot.value = value;
        slot.time = clock;
        slot.sequence = count;
        slot.stopped = false;
    }

    /** Copies slot index into e; returns its sequence number (0 for a slot never written). */
    public static synchronized long timeOf(int index, BufferEntry e) {
        BufferEntry slot = ring[index];
        e.code = e.type = slot.code;
        e.value = e.data = slot.value;
        e.time = slot.time;
        e.packageNum = (int) slot.time;
        e.sequence = slot.sequence;
        e.stopped = slot.stopped;
        return e.sequence;
    }

    public static long read(int index, BufferEntry e) {
        return timeOf(index, e);
    }

    public static int size() {
        return CAPACITY;
    }

    public static int capacity() {
        return size();
    }

    /** How many entries have been put into the ring. */
    static synchronized long count() {
        return count;
    }

    /** A copy of the newest entry (an empty one while nothing has been put). */
    public static synchronized BufferEntry head() {
        BufferEntry e = new BufferEntry();
        if (count > 0) {
            timeOf((int) ((count - 1) % CAPACITY), e);
        }
        return e;
    }

    /** Lets go of the payload last copied, before the next slot is copied in. */
    public void advance() {
        value = data = null;
        stopped = true;
    }

    /** True when the slot copied was never written. */
    public boolean isStopped() {
        return stopped;
    }

    public boolean isEmpty() {
        return isStopped();
    }

    public boolean isNewRecord() {
        return code == NEW_RECORD;
    }
}
