package com.calnenex.record;

import com.dallatec.core.DeviceConfig;
import com.dallatec.data.ChannelStream;
import com.dallatec.data.RecordHeader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The files of one record. primary is header.path and takes every channel; secondary, enabled when
 * header.trendPath is set, is that file and takes the header and the two analysis channels.
 * <p>
 * Each file is a run of blocks: channel (1 byte), payload length in bytes (4 bytes), payload. All
 * numbers are big-endian and signed. A channel's blocks, in file order, hold its values in the
 * order they were recorded; the blocks of different channels interleave.
 * <pre>
 * 0 HEADER               first block: startTime (8 bytes, epoch ms), sampleRate (4, ECG packets a
 *                        second), channelCount (4, samples an ECG packet)
 * 1 ECG                  packets of channelCount 16-bit samples (the device's value + 2048)
 * 2 TEMPERATURE          16-bit readings
 * 3 ACCELERATE           x, y, z, 16 bits each
 * 4 ECG_ANALYSIS         results of 21 32-bit values: sampleIndex, timeMs, value1 to value19
 * 5 ACCELERATE_ANALYSIS  results of five 32-bit values
 * 6 EVENT                the time an event was marked (8 bytes, epoch ms)
 * </pre>
 */
public class RecordFile {
    public static final int HEADER = 0;
    public static final int ECG = 1;
    public static final int TEMPERATURE = 2;
    public static final int ACCELERATE = 3;
    public static final int ECG_ANALYSIS = 4;
    public static final int ACCELERATE_ANALYSIS = 5;
    public static final int EVENT = 6;

    private final RecordHeader header;
    public ChannelStream primary;
    public ChannelStream secondary;
    public boolean secondaryEnabled;

    public RecordFile(RecordHeader header) {
        this.header = header;
        this.secondaryEnabled = header.trendPath != null;
    }

    /** Creates the files and writes the header block. */
    public void open() throws IOException {
        primary = new ChannelStream(create(header.path));
        if (secondaryEnabled) {
            secondary = new ChannelStream(create(header.trendPath), HEADER, ECG_ANALYSIS, ACCELERATE_ANALYSIS);
        }
        DeviceConfig config = DeviceConfig.getInstance();
        write(HEADER, ByteBuffer.allocate(16).putLong(header.startTime).putInt(config.sampleRate)
                .putInt(config.channelCount).array());
    }

    /** Writes one block into each file that takes its channel. */
    public void write(int channel, byte[] payload) throws IOException {
        byte[] block = ChannelStream.block(channel, payload);
        if (primary.accepts((byte) channel)) {
            primary.write(block);
        }
        if (secondaryEnabled && secondary.accepts((byte) channel)) {
            secondary.write(block);
        }
    }

    public void flush() throws IOException {
        primary.flush();
        if (secondaryEnabled) {
            secondary.flush();
        }
    }

    public void close() throws IOException {
        primary.close();
        if (secondaryEnabled) {
            secondary.close();
        }
    }

    private static OutputStream create(String path) throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return new BufferedOutputStream(new FileOutputStream(file));
    }
}
