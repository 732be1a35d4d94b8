package com.dallatec.core;

import com.dallatec.decode.EcgFrameCodec;
import com.dallatec.decode.PacketDecoder;
import com.dallatec.protocol.Protocol;

import java.io.ByteArrayOutputStream;

/**
 * One way to reach the ECG device, as ConnectManager holds it; mode names the way (100000
 * Bluetooth, 200000 audio jack, 400000 USB serial, 500000 file). What the device sends comes in
 * through receive() as frames [0xFF][len][cmd][payload][sum] (EcgFrameCodec.buildFrame): the
 * connector keeps the latest samples of a sample frame (types 0-2, one sample a lead), the
 * firmware version of a version frame (24) and the device's clock of a time frame (23), and
 * answers readValue, getFirmwareVersion and getTimestamp from them.
 */
public abstract class Connector {
    public int mode;
    private final PacketDecoder decoder = new PacketDecoder();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private short[] samples;
    private int disabledSensors = 0;
    private String firmwareVersion;
    private long timestamp;

    protected Connector(int mode) {
        this.mode = mode;
    }

    /** Lead sensorIndex (0 first) is read by readValue only while enabled; all start enabled. */
    public synchronized void setSensorEnabled(int sensorIndex, boolean enabled) {
        if (enabled) {
            disabledSensors &= ~(1 << sensorIndex);
        } else {
            disabledSensors |= 1 << sensorIndex;
        }
    }

    /**
     * The latest sample, in the device's units, of the first enabled lead whose bit is set in
     * bitMask (bit 0 is lead 0); NaN when there is no such lead or no sample has come yet.
     */
    public synchronized float readValue(int bitMask) {
        int leads = bitMask & ~disabledSensors;
        for (int i = 0; samples != null && i < samples.length; i++) {
            if ((leads >> i & 1) != 0) {
                return samples[i];
            }
        }
        return Float.NaN;
    }

    /** The version the device last reported, null until it has. */
    public synchronized String getFirmwareVersion() {
        return firmwareVersion;
    }

    /** The device's clock as it last reported it, in ms since 1970; 0 until it has. */
    public synchronized long getTimestamp() {
        return timestamp;
    }

    /** Ends the way to the device; what came through it is kept. */
    public void close() {
    }

    /** Asks the device for its firmware version and its clock; the answers come in as frames. */
    protected static void askDevice(Protocol protocol) {
        protocol.send(EcgFrameCodec.CMD_QUERY_VERSION, EcgFrameCodec.CMD_QUERY_VERSION,
                EcgFrameCodec.createQueryVersionFrame(), Protocol.DEFAULT_OPTION);
        protocol.send(EcgFrameCodec.CMD_QUERY_TIME, EcgFrameCodec.CMD_QUERY_TIME,
                EcgFrameCodec.createQueryTimeFrame(), Protocol.DEFAULT_OPTION);
    }

    /** Forgets everything that came in. */
    protected synchronized void clear() {
        pending.reset();
        samples = null;
        firmwareVersion = null;
        timestamp = 0;
    }

    /**
     * Takes the first length bytes of data from the device. Whole frames are read; a frame cut
     * short waits for the rest; bytes outside a frame and frames that do not read are skipped.
     */
    protected synchronized void receive(byte[] data, int length) {
        pending.write(data, 0, length);
        byte[] bytes = pending.toByteArray();
        int start = 0;
        while (true) {
            while (start < bytes.length && bytes[start] != -1) {
                start++;
            }
            if (start + 2 > bytes.length) {
                break;
            }
            int end = start + 2 + (bytes[start + 1] & 255);
            if (end > bytes.length) {
                break;
            }
            start = end - start >= 4 && read(bytes, start + 1) ? end : start + 1;
        }
        pending.reset();
        pending.write(bytes, start, bytes.length - start);
    }

    /** Reads the frame whose length byte is at offset; false when it does not read. */
    private boolean read(byte[] bytes, int offset) {
        short[] values = decoder.decode(bytes, offset);
        if (values == null) {
            return false;
        }
        switch (bytes[offset + 1]) {
            case 0:
            case 1:
            case 2:
                samples = values;
                break;
            case EcgFrameCodec.CMD_QUERY_TIME:
                timestamp = EcgFrameCodec.fromArray(values);
                break;
            case EcgFrameCodec.CMD_QUERY_VERSION:
                firmwareVersion = String.valueOf(values[0]);
                break;
            default:
                break;
        }
        return true;
    }
}
