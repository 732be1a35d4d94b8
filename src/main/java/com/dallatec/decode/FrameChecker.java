package com.dallatec.decode;

/**
 * Frame checks and field readers shared by the decoders. A frame is
 * [0xFF][len][type][payload...][sum]; the offset a decoder gets points at len, one past the start
 * marker. len counts the bytes from offset up to the checksum, which sits at offset + len and is
 * the low byte of their sum, 0xFF sent as 0xFE (see EcgFrameCodec.buildFrame). Multi-byte values
 * are 7-bit groups, high first, so that no payload byte is 0xFF.
 */
public abstract class FrameChecker {

    /** True when the count bytes from offset exist and the checksum after them matches. */
    public static boolean checkFrame(byte[] data, int offset, int count) {
        if (count < 2 || !hasLength(data, offset, count)) {
            return false;
        }
        int sum = 0;
        for (int i = offset; i < offset + count; i++) {
            sum += data[i] & 255;
        }
        byte checksum = (byte) sum;
        return data[offset + count] == (checksum == -1 ? (byte) -2 : checksum);
    }

    /** True when count bytes from offset and the checksum after them lie inside data. */
    protected static boolean hasLength(byte[] data, int offset, int count) {
        return offset >= 0 && count >= 0 && offset < data.length - count;
    }

    /** Checks the frame at offset over the length its len byte gives. */
    protected static boolean isChecksumValid(byte[] data, int offset) {
        return hasLength(data, offset, 0) && checkFrame(data, offset, data[offset] & 255);
    }

    /** Two 7-bit groups, high first, as an unsigned 14-bit value. */
    protected static int joinBytes(byte high, byte low) {
        return ((high & 127) << 7) | (low & 127);
    }

    /** Two 7-bit groups, high first, as a signed 14-bit value (-8192..8191). */
    protected static int joinSignedBytes(byte high, byte low) {
        return (joinBytes(high, low) << 18) >> 18;
    }

    /**
     * A sample frame: channels signed 14-bit samples from offset + 2, then the lead status, then
     * the checksum. Null when the frame is too short for them or its checksum is wrong.
     */
    protected static short[] readChannels(byte[] data, int offset, int channels) {
        if (!isChecksumValid(data, offset) || (data[offset] & 255) < 2 + channels * 2 + 1) {
            return null;
        }
        short[] samples = new short[channels];
        for (int i = 0; i < channels; i++) {
            int pos = offset + 2 + i * 2;
            samples[i] = (short) joinSignedBytes(data[pos], data[pos + 1]);
        }
        return samples;
    }

    /**
     * The lead status of a sample frame: the bytes just before the checksum hold one flag a lead,
     * seven to a byte, low bit first. True when the first leads flags are all EcgFrameCodec.LEAD_ON.
     */
    protected static boolean readStatus(byte[] data, int offset, int leads) {
        int start = offset + (data[offset] & 255) - (leads + 6) / 7;
        if (start < offset + 2 || !hasLength(data, offset, data[offset] & 255)) {
            return false;
        }
        for (int i = 0; i < leads; i++) {
            if (((data[start + i / 7] >> (i % 7)) & 1) != EcgFrameCodec.LEAD_ON) {
                return false;
            }
        }
        return true;
    }

    /**
     * A waveform frame: signed 14-bit samples from offset + 2 up to the checksum. Null when the
     * checksum is wrong or the payload is not whole samples.
     */
    protected static short[] readWaveform(byte[] data, int offset) {
        if (!isChecksumValid(data, offset) || (data[offset] & 255) % 2 != 0) {
            return null;
        }
        short[] samples = new short[((data[offset] & 255) - 2) / 2];
        for (int i = 0; i < samples.length; i++) {
            int pos = offset + 2 + i * 2;
            samples[i] = (short) joinSignedBytes(data[pos], data[pos + 1]);
        }
        return samples;
    }
}
