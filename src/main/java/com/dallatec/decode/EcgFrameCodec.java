/*
 * Builds and parses the byte frames exchanged with a device, and converts the values carried
 * inside them. Every outgoing frame goes through buildFrame, which lays out a 0xFF start byte, a
 * length byte, a command byte, the payload and a one-byte additive checksum. Incoming frames are
 * decoded by parseFrame or by one of the per-command parse methods, which repeat its branches. All
 * of these take an offset that points at the length byte, so the command is at offset+1 and the
 * payload starts at offset+2. Multi-byte numbers travel as 7-bit groups, and small signed samples
 * use six magnitude bits plus bit 6 as the sign. Every member is static and no state is shared, so
 * calls need no particular order.
 */
package com.dallatec.decode;

import android.text.format.Time;

public final class EcgFrameCodec {
    public static final byte LEAD_ON = 1;
    public static final byte LEAD_OFF = 0;
    public static final byte STATUS_ON = 1;
    public static final byte STATUS_OFF = 0;
    public static final byte SIGN_POSITIVE = 1;
    public static final byte SIGN_NEGATIVE = 2;
    /**
     * Command codes are written to index 2 of a frame by buildFrame and read back from offset+1 by
     * parseFrame.
     */
    public static final byte CMD_REQUEST_STATUS = 16;
    public static final byte CMD_SEND_PAYLOAD = 17;
    public static final byte CMD_QUERY_INFO = 18;
    public static final byte CMD_QUERY_DEVICE = 19;
    public static final byte CMD_SET_PARAM = 20;
    public static final byte CMD_QUERY_COUNT = 21;
    public static final byte CMD_SET_TIME = 22;
    public static final byte CMD_QUERY_TIME = 23;
    public static final byte CMD_QUERY_VERSION = 24;
    public static final byte CMD_ECG_DATA = 25;
    public static final byte CMD_QUERY_WAVE = 26;
    /**
     * This has the same value as CMD_ECG_DATA, so any frame with this code is decoded by the
     * CMD_ECG_DATA branch of parseFrame.
     */
    public static final byte CMD_ECG_DATA_RAW = 25;
    public static final byte CMD_ECG_SUMMARY = 27;
    public static final byte CMD_ACK_DATA = 28;
    public static final byte CMD_SET_FLAG = 29;
    /**
     * This has the same value as CMD_SET_FLAG and takes the same single-byte branch in parseFrame.
     */
    public static final byte CMD_SET_FLAG_ALT = 29;
    public static final byte CMD_RESPONSE = 31;
    /**
     * Years travel as an offset from this base, so the year 2000+n is sent as the byte n and
     * fromArray adds it back.
     */
    public static final short YEAR_OFFSET = 2000;
    public static final byte SUB_TYPE_0 = 0;
    public static final byte SUB_TYPE_1 = 1;
    public static final byte SUB_TYPE_2 = 2;
    public static final byte SUB_TYPE_3 = 3;
    public static final byte SUB_TYPE_4 = 4;
    public static final byte SUB_TYPE_5 = 5;
    public static final byte DEFAULT_FIELD_Y = 0;
    public static final byte DEFAULT_FIELD_Z = 0;

    /**
     * Keeps the same two bits that parseStatus stores in result[4].
     */
    private static int lowTwoBits(int value) {
        return value & 3;
    }

    private static boolean hasBytes(byte[] data, int offset, int count) {
        // Written as offset <= length - count rather than offset + count <= length, so a large
        // offset cannot overflow. For example, length 10, offset 7 and count 3 pass, covering
        // indexes 7 to 9.
        return offset >= 0 && count >= 0 && offset <= data.length - count;
    }

    /**
     * Expects at least six entries in the order parseTime returns them: year offset, 1-based
     * month, day, hour, minute, second.
     */
    public static long fromArray(short[] values) {
        Time time = new Time();
        // Time.set takes its arguments from second up to year, and Time months are 0-based, hence
        // the minus one.
        time.set(values[5], values[4], values[3], values[2], values[1] - 1, values[0] + YEAR_OFFSET);
        // Passing true to toMillis ignores the daylight-saving flag when converting to epoch
        // milliseconds.
        return time.toMillis(true);
    }

    // Bit 6 marks a negative value
    static boolean isNegativeFlag(byte data) {
        return (data & 0x40) == 64;
    }

    private static byte[] createQueryInfoFrame() {
        // A single zero payload byte gives a five-byte frame whose length byte is 3.
        return buildFrame(CMD_QUERY_INFO, new byte[1]);
    }

    private static byte[] createSetTimeFrame(byte year, byte month, byte day, byte hour, byte minute, byte second) {
        // The byte order matches what encodeTime produces and what parseTime reads back.
        byte[] payload = new byte[]{year, month, day, hour, minute, second};
        return buildFrame(CMD_SET_TIME, payload);
    }

    /**
     * Frame length is payload length plus 4. For example, command 1 with payload
     * {18,4,16,110,17,7} gives a 10-byte frame with length byte 8 and checksum
     * 8+1+18+4+16+110+17+7 = 181 (0xB5).
     */
    public static byte[] buildFrame(byte command, byte[] data) {
        byte checksum = 0;
        int length = 4 + data.length;
        byte[] frame = new byte[length];
        frame[0] = -1;
        // The length byte counts the command, payload and checksum, which is why the parsers take
        // the payload size as this value minus 2.
        frame[1] = (byte) (length - 2);
        frame[2] = command;
        for (int i = 0; i < data.length; i++) {
            frame[i + 3] = data[i];
        }
        // The sum covers the length, command and payload bytes, skipping the start byte and the
        // checksum slot. The byte cast keeps it modulo 256.
        for (int i = 1; i < length - 1; i++) {
            checksum = (byte) ((checksum & 255) + (frame[i] & 255));
        }
        // 0xFF is reserved for the frame start, so the checksum is replaced by 0xFE
        frame[length - 1] = checksum == -1 ? (byte) -2 : checksum;
        return frame;
    }

    /**
     * Only packet type 1 is built. values must hold at least 33 entries: 20 samples, then the
     * factor scaled by 1000 at index 20, then 12 identifier bytes. The packet is 35 bytes: type,
     * 20 samples, 2 factor bytes, 12 identifier bytes.
     */
    private static byte[] buildEcgPacket(byte packetType, short[] values) {
        switch (packetType) {
            case 1: {
                byte[] packet = new byte[35];
                packet[0] = packetType;
                for (int i = 0; i < 20; i++) {
                    packet[i + 1] = encodeSigned(values[i]);
                }
                // the scaled factor as its high and low 7 bits, where the decoders read it
                byte[] factor = encodeTemperature(values[20] / 1000.0F);
                packet[21] = factor[0];
                packet[22] = factor[1];
                // Each identifier keeps only the low byte of its short.
                for (int i = 0; i < 12; i++) {
                    packet[i + 23] = (byte) values[21 + i];
                }
                logEcgData(packet);
                // The resulting frame has length byte 37. parseFrame subtracts 3 to get 34, so it
                // decodes 33 values.
                return createEcgDataFrame(packet);
            }
            default:
                return null;
        }
    }

    private static byte[] encodeTemperature(float temperature) {
        // The float is rounded and then scaled back. For example, 1.0 becomes 1000, split as high
        // 7 (1000 >> 7) and low 104 (1000 & 127).
        short temp = (short) (roundToThousandths(temperature) * 1000.0f);
        // Only bits 0 to 13 survive the two 7-bit groups, so magnitudes up to 16383 are carried.
        byte high = (byte) (temp >> 7 & 127);
        byte low = (byte) (temp & 127);
        return new byte[]{high, low};
    }

    private static byte[] encodeTime(long timestamp) {
        Time time = new Time();
        time.set(timestamp);
        // This is the reverse of fromArray: the year minus 2000, the month made 1-based, then day,
        // hour, minute and second.
        return new byte[]{(byte) (time.year - YEAR_OFFSET), (byte) (time.month + 1), (byte) time.monthDay, (byte) time.hour, (byte) time.minute, (byte) time.second};
    }

    private static byte[] createPayloadFrame(byte[] payload) {
        return buildFrame(CMD_SEND_PAYLOAD, payload);
    }

    private static short[] parseFrame(byte[] data, int offset) {
        // offset is the index of the length byte, one past the 0xFF start, so the command sits at
        // offset+1.
        int type = data[offset + 1];
        switch (type) {
            case CMD_QUERY_INFO:
                // The payload size is the length byte minus the command and checksum. Each byte is
                // returned unsigned, from 0 to 255.
                int count = (data[offset] & 255) - 2;
                if (count <= 0 || !hasBytes(data, offset + 2, count)) {
                    return null;
                }
                short[] values = new short[count];
                for (int j = 0; j < count; j++) {
                    values[j] = (short) (data[offset + 2 + j] & 255);
                }
                return values;
            case CMD_QUERY_DEVICE:
                if (!FrameChecker.checkFrame(data, offset, 7)) {
                    return null;
                }
                // Four raw signed bytes, then the flags byte split into its low two bits and bits
                // 4 to 6.
                short[] status = new short[6];
                status[0] = data[offset + 2];
                status[1] = data[offset + 3];
                status[2] = data[offset + 4];
                status[3] = data[offset + 5];
                byte flags = data[offset + 6];
                status[4] = (short) (3 & flags);
                status[5] = (short) ((flags >> 4) & 7);
                return status;
            case CMD_QUERY_COUNT:
                if (!FrameChecker.checkFrame(data, offset, 5)) {
                    return null;
                }
                short[] counter = new short[1];
                // Three 7-bit groups form one number. For example, bytes 1, 2 and 3 give (1 << 14)
                // + (2 << 7) + 3 = 16643.
                counter[0] = (short) ((((data[offset + 2] & 127) << 14) | ((data[offset + 3] & 127) << 7)) | (data[offset + 4] & 127));
                return counter;
            case CMD_QUERY_TIME:
                if (!FrameChecker.checkFrame(data, offset, 8)) {
                    return null;
                }
                // Year offset, month, day, hour, minute and second, in the order fromArray
                // expects.
                return new short[]{data[offset + 2], data[offset + 3], data[offset + 4], data[offset + 5], data[offset + 6], data[offset + 7]};
            case CMD_QUERY_VERSION:
                if (!FrameChecker.checkFrame(data, offset, 3)) {
                    return null;
                }
                return new short[]{data[offset + 2]};
            case CMD_ECG_DATA:
                if (!hasBytes(data, offset, 3)) {
                    return null;
                }
                // The byte after the command selects the packet layout: 0 for 20 samples, 1 for
                // samples with a factor, 2 for 50 levels.
                switch (data[offset + 2]) {
                    case 0:
                        short[] tempdata = new short[20];
                        if (!hasBytes(data, offset + 3, tempdata.length)) {
                            return null;
                        }
                        for (int i = 0; i < tempdata.length; i++) {
                            // Bits 0 to 5 hold the magnitude. For example, 0x45 has bit 6 set and
                            // magnitude 5, so it decodes to -5.
                            tempdata[i] = (short) (data[offset + 3 + i] & 63);
                            if (isNegativeFlag(data[offset + 3 + i])) {
                                tempdata[i] = (short) (-tempdata[i]);
                                // Only negative results are range-checked, so a positive sample
                                // can be as large as 63.
                                if (tempdata[i] < -20 || tempdata[i] > 20) {
                                    tempdata[i] = 0;
                                }
                            }
                        }
                        return tempdata;
                    case 1:
                        // Subtracting 3 removes the sub type, command and checksum from the count.
                        // A payload of 34 bytes carries 33 values with identifiers, and 22 carries
                        // 21 values without them.
                        int payloadLength = (data[offset] & 255) - 3;
                        short[] packet = null;
                        if (payloadLength == 34) {
                            packet = new short[33];
                        } else if (payloadLength == 22) {
                            packet = new short[21];
                        }
                        // For the 33-value layout this checks indexes up to offset+36, the last
                        // identifier byte read.
                        if (packet == null || !hasBytes(data, offset + 4, packet.length)) {
                            return null;
                        }
                        for (int i = 0; i < 20; i++) {
                            packet[i] = (short) (data[offset + 3 + i] & 63);
                            if (isNegativeFlag(data[offset + 3 + i])) {
                                packet[i] = (short) (-packet[i]);
                                if (packet[i] < -20 || packet[i] > 20) {
                                    packet[i] = 0;
                                }
                            }
                        }
                        // The factor occupies the two bytes after the 20 samples. For example, 7
                        // and 104 give 7*128+104 = 1000.
                        packet[20] = (short) (((data[offset + 3 + 20] & 127) << 7) | (data[offset + 3 + 21] & 127));
                        // A factor outside 800 to 1200 falls back to 1000.
                        if (packet[20] < 800 || packet[20] > 1200) {
                            packet[20] = 1000;
                        }
                        // the identifier bytes start right after the two factor bytes
                        for (int i = 21; i < packet.length; i++) {
                            packet[i] = data[offset + 4 + i];
                        }
                        return packet;
                    case 2:
                        short[] levels = new short[50];
                        if (!hasBytes(data, offset + 3, levels.length)) {
                            return null;
                        }
                        for (int i = 0; i < levels.length; i++) {
                            // Unlike sub type 0, bytes without the sign flag are kept as whole
                            // signed bytes, not masked to six bits.
                            levels[i] = data[offset + 3 + i];
                            if (isNegativeFlag(data[offset + 3 + i])) {
                                levels[i] = (short) (-(levels[i] & 63));
                                if (levels[i] < -20 || levels[i] > 20) {
                                    levels[i] = 0;
                                }
                            }
                        }
                        return levels;
                    default:
                        return null;
                }
            case CMD_ECG_SUMMARY:
                if (!FrameChecker.checkFrame(data, offset, 8)) {
                    return null;
                }
                // Each of the six summary bytes is reduced to its low seven bits, from 0 to 127.
                return new short[]{(byte) (data[offset + 2] & 127), (byte) (data[offset + 3] & 127), (byte) (data[offset + 4] & 127), (byte) (data[offset + 5] & 127), (byte) (data[offset + 6] & 127), (byte) (data[offset + 7] & 127)};
            case CMD_SET_FLAG:
            // Both commands carry one status byte, returned as a signed value.
            case CMD_RESPONSE:
                if (!FrameChecker.checkFrame(data, offset, 3)) {
                    return null;
                }
                return new short[]{data[offset + 2]};
            default:
                return null;
        }
    }

    private static float roundToThousandths(float value) {
        // The factor is 1000. For example, 1.2345 becomes 1234.5, rounds to 1235, and returns
        // roughly 1.235.
        float factor = (long) Math.pow(10.0, 3.0);
        return Math.round(value * factor) / factor;
    }

    private static int bitFour(int value) {
        // Bit 4 sits just below the three bits that bitsFourToSix extracts.
        return value >> 4 & 1;
    }

    private static byte[] buildSetFlagFrame() {
        // Same command as createSetFlagZeroFrame and createSetFlagOneFrame; only the payload value
        // differs: 2 here.
        return buildFrame(CMD_SET_FLAG, new byte[]{2});
    }

    private static byte[] createResponseFrame(byte commandByte) {
        // The payload is the single command byte being answered.
        return buildFrame(CMD_RESPONSE, new byte[]{commandByte});
    }

    private static byte[] createEcgDataFrame(byte[] data) {
        return buildFrame(CMD_ECG_DATA, data);
    }

    private static short[] parseStatus(byte[] payload, int offset) {
        // Decodes the same layout as the CMD_QUERY_DEVICE branch of parseFrame.
        if (!FrameChecker.checkFrame(payload, offset, 7)) {
            return null;
        }
        short[] result = new short[6];
        result[0] = payload[offset + 2];
        result[1] = payload[offset + 3];
        result[2] = payload[offset + 4];
        result[3] = payload[offset + 5];
        byte flags = payload[offset + 6];
        result[4] = (short) (flags & 3);
        result[5] = (short) (flags >> 4 & 7);
        return result;
    }

    private static int lowNibble(int value) {
        // Keeps bits 0 to 3, the range from 0 to 15.
        return value & 0xf;
    }

    private static byte[] createSetFlagZeroFrame() {
        return buildFrame(CMD_SET_FLAG, new byte[1]);
    }

    /**
     * Builds exactly the same bytes as createResponseFrame.
     */
    private static byte[] createReplyFrame(byte commandByte) {
        return buildFrame(CMD_RESPONSE, new byte[]{commandByte});
    }

    private static byte[] createAckFrame(byte[] data) {
        return buildFrame(CMD_ACK_DATA, data);
    }

    /**
     * Decodes the same layout as the CMD_QUERY_INFO branch of parseFrame and returns null when the
     * length byte is 2 or less.
     */
    private static short[] parseInfo(byte[] payload, int offset) {
        int count = (payload[offset] & 255) - 2;
        if (count <= 0 || !hasBytes(payload, offset + 2, count)) {
            return null;
        }
        short[] result = new short[count];
        for (int i = 0; i < count; i++) {
            result[i] = (short) (payload[offset + 2 + i] & 255);
        }
        return result;
    }

    private static int bitsFourToSix(int value) {
        // The same bits parseStatus stores in result[5], giving 0 to 7.
        return value >> 4 & 7;
    }

    // Decodes an ECG packet for debug output; nothing is printed
    private static void logEcgData(byte[] packet) {
        // The 20 samples are decoded exactly as the parsers do, with the factor in slot 20.
        int[] values = new int[21];
        for (int i = 0; i < 20; i++) {
            values[i] = (packet[i + 1] & 63);
            if (isNegativeFlag(packet[i + 1])) {
                values[i] = -values[i];
                if (values[i] < -20 || values[i] > 20) {
                    values[i] = 0;
                }
            }
            new StringBuilder("temp:").append(values[i]).append(",bin:").append(Integer.toBinaryString(packet[i + 1])).append(",data:").append(packet[i + 1]);
        }
        // rawFactor keeps the pre-clamp value so both the raw and the clamped factor appear in the
        // text.
        values[20] = ((packet[21] & 127) << 7) | (packet[22] & 127);
        int rawFactor = values[20];
        if (rawFactor < 800 || rawFactor > 1200) {
            values[20] = 1000;
        }
        float ecgdata = values[20] / 1000.0f;
        new StringBuilder("ecgdata:").append(ecgdata).append(",ecg:").append(rawFactor);
        // The identifier is the last 12 bytes of the packet, indexes 23 to 34, turned into a
        // string with the platform default charset.
        new StringBuilder("id:").append(new String(packet, 23, 12));
    }

    private static byte[] createSetFlagOneFrame() {
        return buildFrame(CMD_SET_FLAG, new byte[]{1});
    }

    private static short[] validateAndExtract(byte[] payload, int offset) {
        // Accepts the same single-byte layout as parseByteValue.
        return FrameChecker.checkFrame(payload, offset, 3) ? new short[]{payload[offset + 2]} : null;
    }

    private static byte encodeSigned(int value) {
        if (value < 0) {
            // The magnitude goes in the low bits with bit 6 as the sign, so -5 becomes 0x45.
            // Decoding recovers negatives from -20 to 20 and positives from 0 to 63.
            return (byte) ((byte) Math.abs(value) | 0x40);
        }
        return (byte) value;
    }

    private static byte[] createRequestStatusWithZero() {
        return buildFrame(CMD_REQUEST_STATUS, new byte[1]);
    }

    private static short[] parseCounter(byte[] payload, int offset) {
        if (!FrameChecker.checkFrame(payload, offset, 5)) {
            return null;
        }
        short[] result = new short[1];
        // Same 7-bit packing as the CMD_QUERY_COUNT branch: the first byte is the most significant
        // group.
        int high = (payload[offset + 2] & 127) << 14 | (payload[offset + 3] & 127) << 7;
        result[0] = (short) (payload[offset + 4] & 127 | high);
        return result;
    }

    private static byte[] buildRequestStatusOneFrame() {
        return buildFrame(CMD_REQUEST_STATUS, new byte[]{1});
    }

    private static short[] parseTime(byte[] payload, int offset) {
        if (!FrameChecker.checkFrame(payload, offset, 8)) {
            return null;
        }
        // Returns the raw time fields, ready for fromArray.
        return new short[]{payload[offset + 2], payload[offset + 3], payload[offset + 4], payload[offset + 5], payload[offset + 6], payload[offset + 7]};
    }

    private static byte[] createQueryDeviceFrame() {
        return buildFrame(CMD_QUERY_DEVICE, new byte[1]);
    }

    private static short[] parseByteValue(byte[] payload, int offset) {
        if (!FrameChecker.checkFrame(payload, offset, 3)) {
            return null;
        }
        return new short[]{payload[offset + 2]};
    }

    private static byte[] createSetParamFrame() {
        return buildFrame(CMD_SET_PARAM, new byte[1]);
    }

    /**
     * Decodes the same three sub type layouts as the CMD_ECG_DATA branch of parseFrame, with the
     * same ranges and fallbacks.
     */
    private static short[] parseEcgData(byte[] data, int offset) {
        if (!hasBytes(data, offset, 3)) {
            return null;
        }
        switch (data[offset + 2]) {
            case 0: {
                short[] tempdata = new short[20];
                if (!hasBytes(data, offset + 3, 20)) {
                    return null;
                }
                for (int i = 0; i < 20; i++) {
                    int index = offset + 3 + i;
                    tempdata[i] = (short) (data[index] & 63);
                    if (isNegativeFlag(data[index])) {
                        tempdata[i] = (short) -tempdata[i];
                        if (tempdata[i] < -20 || tempdata[i] > 20) {
                            tempdata[i] = 0;
                        }
                    }
                }
                return tempdata;
            }
            case 1: {
                int length = (data[offset] & 255) - 3;
                short[] result = null;
                if (length == 34) {
                    result = new short[33];
                } else if (length == 22) {
                    result = new short[21];
                }
                if (result == null || !hasBytes(data, offset + 4, result.length)) {
                    return null;
                }
                for (int i = 0; i < 20; i++) {
                    int index = offset + 3 + i;
                    result[i] = (short) (data[index] & 63);
                    if (isNegativeFlag(data[index])) {
                        result[i] = (short) -result[i];
                        if (result[i] < -20 || result[i] > 20) {
                            result[i] = 0;
                        }
                    }
                }
                int start = offset + 3;
                result[20] = (short) ((data[start + 20] & 127) << 7 | data[start + 21] & 127);
                if (result[20] < 800 || result[20] > 1200) {
                    result[20] = 1000;
                }
                // Identifiers start two bytes after the samples, at offset+25.
                int source = start + 22;
                for (int i = 21; i < result.length; i++) {
                    result[i] = (short) data[source];
                    source++;
                }
                return result;
            }
            case 2: {
                // Fifty level bytes follow the sub type. Only flagged bytes are masked and
                // range-checked.
                short[] result = new short[50];
                if (!hasBytes(data, offset + 3, 50)) {
                    return null;
                }
                for (int i = 0; i < 50; i++) {
                    int index = offset + 3 + i;
                    result[i] = data[index];
                    if (isNegativeFlag(data[index])) {
                        result[i] = (short) -(result[i] & 63);
                        if (result[i] < -20 || result[i] > 20) {
                            result[i] = 0;
                        }
                    }
                }
                return result;
            }
            default:
                return null;
        }
    }

    private static byte[] createQueryCountFrame() {
        return buildFrame(CMD_QUERY_COUNT, new byte[1]);
    }

    private static short[] parseSummary(byte[] payload, int offset) {
        if (!FrameChecker.checkFrame(payload, offset, 8)) {
            return null;
        }
        // Each field is limited to seven bits, which keeps every byte below the 0xFF start value.
        return new short[]{(short) (payload[offset + 2] & 127), (short) (payload[offset + 3] & 127), (short) (payload[offset + 4] & 127),
                (short) (payload[offset + 5] & 127), (short) (payload[offset + 6] & 127), (short) (payload[offset + 7] & 127)};
    }

    public static byte[] createQueryTimeFrame() {
        // Produces FF 03 17 00 1A: the checksum is 3+23+0 = 26.
        return buildFrame(CMD_QUERY_TIME, new byte[1]);
    }

    public static byte[] createQueryVersionFrame() {
        return buildFrame(CMD_QUERY_VERSION, new byte[1]);
    }

    private static byte[] createQueryWaveFrame() {
        return buildFrame(CMD_QUERY_WAVE, new byte[1]);
    }

    private static byte[] createSummaryRequestFrame() {
        return buildFrame(CMD_ECG_SUMMARY, new byte[1]);
    }

    private static void runFrameDemo() {
        // Lists the frame bytes in hex, ending in checksum B5 as worked out in buildFrame.
        byte[] frame = buildFrame((byte) 1, new byte[]{18, 4, 16, 110, 17, 7});
        for (int i = 0; i < frame.length; i++) {
            new StringBuilder("get:").append(i).append(",").append(Integer.toHexString(frame[i]));
        }
    }

    private static void runChecksumDemo() {
        // Unlike buildFrame, the sum here includes the last byte: 3+200+50+30 = 283, and 283 & 255
        // = 27.
        byte[] frame = new byte[]{(byte) -1, (byte) 3, (byte) -56, (byte) 50, (byte) 30};
        int sum = 0;
        for (int i = 1; i < frame.length; i++) {
            sum += frame[i] & 255;
            new StringBuilder("checkSum:").append(i).append(",").append(sum);
        }
        new StringBuilder("checkSum:283=").append(sum & 255).append(",byte(283)=27");
    }
}
