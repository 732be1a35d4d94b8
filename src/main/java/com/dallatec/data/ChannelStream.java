package com.dallatec.data;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * An output file of a record that takes the blocks of some channels, or of all when none are named.
 * com.calnenex.record.RecordFile describes the blocks.
 */
public class ChannelStream {
    private final OutputStream out;
    private final int[] channels;

    public ChannelStream(OutputStream out, int... channels) {
        this.out = out;
        this.channels = channels;
    }

    /** One block: the channel (1 byte), the payload's length (4 bytes, big-endian), the payload. */
    public static byte[] block(int channel, byte[] payload) {
        return ByteBuffer.allocate(5 + payload.length).put((byte) channel).putInt(payload.length).put(payload).array();
    }

    public boolean accepts(byte channel) {
        for (int c : channels) {
            if (c == channel) {
                return true;
            }
        }
        return channels.length == 0;
    }

    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        out.close();
    }
}
