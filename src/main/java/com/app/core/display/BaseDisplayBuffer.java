package com.app.core.display;

import java.io.IOException;

/**
 * A reader of the shared BufferEntry ring with a worker thread: start() places its cursor at the
 * ring's newest entry, so it reads what is put from then on, and runs run() (by default update())
 * every PERIOD_MS until stop().
 * <p>
 * The display player keeps its cursor in index and lastEntryTime, the recorder in readIndex and
 * cursor.timestamp; start() places both.
 */
public abstract class BaseDisplayBuffer implements Runnable {
    static final long PERIOD_MS = 10;

    protected String name;
    protected int batchSize;
    /** 0 for a display reader, 1 for a record writer. */
    protected int mode;
    protected BufferEntry entry = new BufferEntry();
    protected int index;
    protected long lastEntryTime;
    /** The ring's ECG clock at start(). */
    protected long baseTime;
    protected int readIndex;
    protected final Cursor cursor = new Cursor();
    protected volatile boolean started;
    /** The stream whose entries the ring holds, as the device core hands it. */
    protected Object stream;
    /** The bit width of the samples the stream carries. */
    protected int decodeBits;
    private Thread thread;

    /** Called before each read of the ring; returns how many entries have been put into it. */
    protected static long prepareRead() {
        return BufferEntry.count();
    }

    public void start() {
        if (started) {
            return;
        }
        BufferEntry head = BufferEntry.head();
        index = readIndex = (int) (head.sequence % BufferEntry.size());
        lastEntryTime = cursor.timestamp = head.sequence;
        baseTime = head.time;
        started = true;
        thread = new Thread(this::loop, name);
        thread.start();
    }

    /** Reads the entries that stream puts into the shared ring; start() begins at the newest. */
    public void attach(Object stream) {
        this.stream = stream;
    }

    public void setDecodeBits(int bits) {
        decodeBits = bits;
    }

    /** Stops reading for good. */
    public void release() {
        stop();
    }

    /** Ends the worker thread after its current pass. */
    public void stop() {
        started = false;
        Thread t = thread;
        thread = null;
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    protected void reset() throws IOException {
        index = readIndex = 0;
        lastEntryTime = cursor.timestamp = baseTime = 0;
        entry.advance();
    }

    /** One pass of a paced reader. */
    public void update() {
    }

    /** One pass of the worker thread. */
    @Override
    public void run() {
        update();
    }

    private void loop() {
        while (started) {
            run();
            try {
                Thread.sleep(PERIOD_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Where a reader stands in the ring: the sequence number of the last entry read. */
    public static class Cursor {
        public long timestamp;
    }
}
