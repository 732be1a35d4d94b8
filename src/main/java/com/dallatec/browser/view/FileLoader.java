/*
 * Reads one segment into the EcgData passed to the constructor, and read() fills its fields.
 * read() opens the segment's path and takes the header block through block(). It then reads typed
 * blocks through payload() until the stream runs dry, collecting ECG bytes, acceleration bytes and
 * event times. After the stream closes it turns them into packets, sorted marks and spaced
 * acceleration entries. info() reads only the header's start time and answers null rather than
 * throwing.
 */
package com.dallatec.browser.view;

import com.calnenex.record.RecordFile;
import com.dallatec.browser.view.EcgType.EcgTypeValue;
import com.dallatec.record.errors.RecordAccessException;
import com.dallatec.record.errors.RecordFormatException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a segment of a record, a record file as com.calnenex.record.RecordFile lays it out, into
 * its EcgData: the header, the ECG packets (less the recorder's 2048; a record of 8 channels
 * becomes the 12 leads), the event marks and the accelerations. The record's channel count names
 * its lead set (EcgTypeValue ECG_n).
 */
final class FileLoader {
    private static final int ECG_OFFSET = 2048;
    private final EcgData data;

    FileLoader(EcgData data) {
        this.data = data;
    }

    /** Reads the segment data.fileIndex (-1: the last). */
    void read() throws RecordFormatException, RecordAccessException {
        EcgRecord record = data.recordFile;
        // An empty record gives -1 here, which the range check below rejects.
        int index = data.fileIndex == -1 ? record.getSize() - 1 : data.fileIndex;
        if (index < 0 || index >= record.getSize()) {
            throw new RecordAccessException(record.name + " has no segment " + index, null);
        }
        String path = record.getPath(index);
        ByteArrayOutputStream ecg = new ByteArrayOutputStream();
        ByteArrayOutputStream acceleration = new ByteArrayOutputStream();
        List<Long> marks = new ArrayList<>();
        try (DataInputStream in = open(path)) {
            // The header has to be the first block; its payload holds the start time (8 bytes),
            // the frequency and the channel count (4 each), hence block()'s 16-byte minimum.
            ByteBuffer header = ByteBuffer.wrap(block(in, path, RecordFile.HEADER));
            data.startTime = header.getLong();
            data.frequency = header.getInt();
            int channels = header.getInt();
            data.leadType = leadType(path, channels);
            // A block cut short makes readInt or readFully throw EOFException, which becomes a
            // format error below.
            while (in.available() > 0) {
                int channel = in.readByte();
                byte[] payload = payload(in, path);
                // Blocks of any other type are read through and dropped.
                if (channel == RecordFile.ECG) {
                    ecg.write(payload);
                } else if (channel == RecordFile.ACCELERATE) {
                    acceleration.write(payload);
                } else if (channel == RecordFile.EVENT) {
                    marks.add(ByteBuffer.wrap(payload).getLong());
                }
            }
            // Decoded only once all ECG blocks are joined, so a packet may straddle two blocks.
            data.packets = packets(ecg.toByteArray(), channels, data.leadType);
        } catch (EOFException e) {
            // This catch must stay ahead of IOException, since EOFException is a subclass of it.
            throw new RecordFormatException(path + " ends inside a block");
        } catch (IOException e) {
            throw new RecordAccessException(path + " cannot be read", e);
        }
        // Marks are sorted ascending whatever order the file stored them in.
        data.markTimes = marks.stream().mapToLong(Long::longValue).sorted().toArray();
        data.dataNum = data.sampleCount = data.packets.length;
        readAccelerations(acceleration.toByteArray());
    }

    /** The segment index and its start, or null when there is none or it cannot be read. */
    static FileInfo info(EcgRecord record, int index) {
        if (index < 0 || index >= record.getSize()) {
            return null;
        }
        String path = record.getPath(index);
        try (DataInputStream in = open(path)) {
            FileInfo info = new FileInfo();
            info.index = index;
            info.startTime = ByteBuffer.wrap(block(in, path, RecordFile.HEADER)).getLong();
            return info;
        } catch (IOException | RecordFormatException e) {
            return null;
        }
    }

    private static DataInputStream open(String path) throws IOException {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
    }

    private static byte[] block(DataInputStream in, String path, int channel) throws IOException, RecordFormatException {
        if (in.readByte() != channel) {
            throw new RecordFormatException(path + " does not start with a header block");
        }
        byte[] payload = payload(in, path);
        if (payload.length < 16) {
            throw new RecordFormatException(path + " has a short header");
        }
        return payload;
    }

    private static byte[] payload(DataInputStream in, String path) throws IOException, RecordFormatException {
        int length = in.readInt();
        // A negative length is rejected before it can reach the array allocation.
        if (length < 0) {
            throw new RecordFormatException(path + " has a block of length " + length);
        }
        byte[] payload = new byte[length];
        in.readFully(payload);
        return payload;
    }

    private static EcgTypeValue leadType(String path, int channels) throws RecordFormatException {
        try {
            // Only 1, 3 or 8 channels name a constant, so packets() never sees 0 channels.
            return EcgTypeValue.valueOf("ECG_" + channels);
        } catch (IllegalArgumentException e) {
            throw new RecordFormatException(path + " has " + channels + " channels, no lead set of the browser's");
        }
    }

    private static short[][] packets(byte[] bytes, int channels, EcgTypeValue type) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        // A trailing partial packet is dropped: 100 bytes of 3 channels give 16 packets and leave
        // 4 bytes unused.
        short[][] packets = new short[bytes.length / 2 / channels][];
        for (int p = 0; p < packets.length; p++) {
            short[] packet = new short[channels];
            for (int c = 0; c < channels; c++) {
                // A raw 2248 becomes 200, one millivolt at ScaleInfo.UNITS_PER_MV.
                packet[c] = (short) (buffer.getShort() - ECG_OFFSET);
            }
            // For ECG_8 the 8 recorded values expand to the 12 leads.
            packets[p] = type == EcgTypeValue.ECG_8 ? EcgType.convertLeads(packet) : packet;
        }
        return packets;
    }

    /** The accelerations, spread evenly over the segment's packets. */
    private void readAccelerations(byte[] bytes) {
        // Each entry is three shorts (x, y, z), 6 bytes; a trailing remainder is ignored.
        int n = bytes.length / 6;
        if (n == 0 || data.packets.length == 0) {
            data.extData = null;
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        data.extData = new ExtDataEntry[n];
        for (int i = 0; i < n; i++) {
            short[] xyz = {buffer.getShort(), buffer.getShort(), buffer.getShort()};
            // The multiplication is done in long so that it cannot overflow: 4 entries over 1000
            // packets land at 0, 250, 500 and 750.
            data.extData[i] = new ExtDataEntry((int) ((long) i * data.packets.length / n), xyz);
        }
        // Entries per second of ECG, never below 1: 250 entries over 5000 packets at 500 Hz give
        // 25.
        data.entriesPerSecond = Math.max(1, Math.round(n * data.frequency / data.packets.length));
    }
}
