package com.dallatec.data.writer;

import com.dallatec.data.ChannelStream;

import java.io.ByteArrayOutputStream;

/**
 * Collects one channel's values, big-endian, until drain() hands them over as one block of the
 * record file.
 */
public abstract class ChannelWriter {
    public final int channel;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    protected ChannelWriter(int channel) {
        this.channel = channel;
    }

    /** The values appended since the last drain as one block, or null when there are none. */
    public byte[] drain() {
        if (bytes.size() == 0) {
            return null;
        }
        byte[] block = ChannelStream.block(channel, bytes.toByteArray());
        bytes.reset();
        return block;
    }

    protected void putShort(int value) {
        bytes.write(value >> 8);
        bytes.write(value);
    }

    protected void putInts(int... values) {
        for (int v : values) {
            putShort(v >> 16);
            putShort(v);
        }
    }
}
