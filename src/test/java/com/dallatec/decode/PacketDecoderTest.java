/*
 * Round-trips frames through EcgFrameCodec.buildFrame and PacketDecoder.decode, and checks
 * EcgConfig.parseSettings on six-value settings blocks. sampleFrame packs each 14-bit sample into
 * two 7-bit bytes and then adds the lead flags, seven to a byte. decode must give those samples
 * back unchanged and report a lead status through its listener, which fills the statuses list.
 * Replies and fixed-layout payload types are checked value by value, and corrupted or short frames
 * must decode to null.
 */
package com.dallatec.decode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Frames built by EcgFrameCodec and read back by PacketDecoder; EcgConfig's settings block. */
@RunWith(RobolectricTestRunner.class)
public class PacketDecoderTest {

    private final PacketDecoder decoder = new PacketDecoder();
    private final List<Boolean> statuses = new ArrayList<>();

    {
        // Instance initializer. JUnit makes a new instance for each test, so statuses starts empty
        // in each one and then collects every Boolean the decoder reports, in order.
        decoder.listener = statuses::add;
    }

    /** samples as 7-bit pairs, then the lead flags, seven to a byte */
    private static byte[] sampleFrame(int type, short[] samples, boolean... leads) {
        // The payload has two bytes per sample plus one flag byte for each started group of seven
        // leads. For example, 8 leads give (8 + 6) / 7 = 2 flag bytes, and no leads give none.
        byte[] payload = new byte[samples.length * 2 + (leads.length + 6) / 7];
        for (int i = 0; i < samples.length; i++) {
            // The high seven bits go first, then the low seven, so each byte stays below 128. For
            // -1500, -1500 >> 7 is -12, and & 127 gives 116; -1500 & 127 gives 36. As a signed
            // 14-bit value, 116 * 128 + 36 - 16384 is -1500 again.
            payload[i * 2] = (byte) ((samples[i] >> 7) & 127);
            payload[i * 2 + 1] = (byte) (samples[i] & 127);
        }
        for (int i = 0; i < leads.length; i++) {
            if (leads[i]) {
                // Lead i sets bit i % 7 of flag byte i / 7, so lead 8 sets bit 1 of the second
                // flag byte.
                payload[samples.length * 2 + i / 7] |= 1 << (i % 7);
            }
        }
        return EcgFrameCodec.buildFrame((byte) type, payload);
    }

    /**
     * Values start at -1500 and step by 37. Even at n = 100 the last one is 99 * 37 - 1500 = 2163,
     * which is inside the signed 14-bit range a two-byte sample holds.
     */
    private static short[] ramp(int n) {
        short[] s = new short[n];
        for (int i = 0; i < n; i++) {
            s[i] = (short) (i * 37 - 1500);
        }
        return s;
    }

    @Test
    public void aBuiltFrameDecodesBackAndATimeArrayBecomesMillis() {
        byte[] frame = EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_VERSION, new byte[]{5});
        // The exact bytes fix the frame layout: a leading 0xFF, two header bytes, the payload and
        // one trailing check byte. Any change in buildFrame shows up here.
        assertArrayEquals(new byte[]{-1, 3, 24, 5, 32}, frame);
        assertArrayEquals(new short[]{5}, decoder.decode(frame, 1));

        Calendar c = Calendar.getInstance();
        // clear() zeroes the milliseconds and every other field, so the expected value depends
        // only on the six fields set next.
        c.clear();
        c.set(2026, Calendar.DECEMBER, 17, 8, 30, 15);
        // The array's first value counts years from 2000 and its month counts from 1, while
        // Calendar's DECEMBER is 11. The conversion must therefore shift both.
        assertEquals(c.getTimeInMillis(), EcgFrameCodec.fromArray(new short[]{26, 12, 17, 8, 30, 15}));
    }

    @Test
    public void eachSampleTypeGivesItsChannelsAndTellsTheLeadStatus() {
        // Each pair is {frame type, channel count}. The count must match what the decoder reads
        // for that type.
        int[][] types = {{0, 1}, {1, 3}, {2, 8}, {8, 100}, {15, 8}};
        for (int[] t : types) {
            short[] samples = ramp(t[1]);
            // types 0..2 carry one lead flag, 8 and 15 one for each channel
            boolean[] on = new boolean[t[0] < 8 ? 1 : t[1]];
            java.util.Arrays.fill(on, true);
            assertArrayEquals(samples, decoder.decode(sampleFrame(t[0], samples, on), 1));
            // With only the last flag cleared, the samples still decode, but the reported status
            // must turn false.
            on[on.length - 1] = false;
            assertArrayEquals(samples, decoder.decode(sampleFrame(t[0], samples, on), 1));
        }
        // Five types with two frames each give ten statuses. Even indexes come from all-set frames
        // and must be true; odd ones must be false.
        assertEquals(10, statuses.size());
        for (int i = 0; i < 10; i++) {
            assertEquals("frame " + i, i % 2 == 0, statuses.get(i));
        }
    }

    @Test
    public void waveformsFixedPayloadsAndRepliesGiveTheirValues() {
        // These are the ends of the signed 14-bit range, plus -1 and 0 around the sign change.
        // Types 3 and 10 get no flag bytes here.
        short[] wave = {-8192, -1, 0, 8191};
        assertArrayEquals(wave, decoder.decode(sampleFrame(3, wave), 1));
        assertArrayEquals(wave, decoder.decode(sampleFrame(10, wave), 1));
        // type 4: a signed byte, then an unsigned 14-bit pair
        assertArrayEquals(new short[]{-3, 1000}, decoder.decode(EcgFrameCodec.buildFrame((byte) 4, new byte[]{-3, 7, 104}), 1));
        // type 6: a signed byte, an unsigned pair and three signed pairs
        assertArrayEquals(new short[]{2, 300, -1, 5, -8192},
                decoder.decode(EcgFrameCodec.buildFrame((byte) 6, new byte[]{2, 2, 44, 127, 127, 0, 5, 64, 0}), 1));
        assertArrayEquals(new short[]{1}, decoder.decode(EcgFrameCodec.buildFrame((byte) 9, new byte[1]), 1));
        // Type 11 keeps only the low seven bits of its first byte, so 0x85 yields 5; the next two
        // bytes pass through unchanged.
        assertArrayEquals(new short[]{5, 0, 127}, decoder.decode(EcgFrameCodec.buildFrame((byte) 11, new byte[]{(byte) 0x85, 0, 127}), 1));
        // command replies
        assertArrayEquals(new short[]{16384}, decoder.decode(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_COUNT, new byte[]{1, 0, 0}), 1));
        assertArrayEquals(new short[]{26, 12, 17, 8, 30, 15},
                decoder.decode(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_TIME, new byte[]{26, 12, 17, 8, 30, 15}), 1));
        // The device reply passes its first four bytes through and splits the fifth into two
        // values: 0x5B gives 3 and then 5.
        assertArrayEquals(new short[]{1, 2, 3, 4, 3, 5},
                decoder.decode(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_DEVICE, new byte[]{1, 2, 3, 4, 0x5B}), 1));
        byte[] ecg = new byte[23];
        ecg[0] = 1;     // samples and factor
        ecg[1] = 0x45;  // -5
        ecg[2] = 0x7F;  // -63, out of range
        ecg[3] = 12;
        ecg[21] = 7;    // factor 1000
        ecg[22] = 104;
        short[] values = decoder.decode(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_ECG_DATA, ecg), 1);
        // The sub-type byte yields no value. Twenty sample bytes plus one factor read from the
        // last two bytes (7 * 128 + 104 = 1000) give 21 values.
        assertEquals(21, values.length);
        assertEquals(-5, values[0]);
        // 0x7F is bit 6 for the sign plus a magnitude of 63, and the decoder puts 0 in its place.
        assertEquals(0, values[1]);
        assertEquals(12, values[2]);
        assertEquals(1000, values[20]);
        // sub-type 2: 50 samples, bit 6 marking a negative one
        byte[] levels = new byte[51];
        levels[0] = 2;
        levels[1] = 0x45;  // -5
        levels[2] = 12;
        values = decoder.decode(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_ECG_DATA, levels), 1);
        assertEquals(-5, values[0]);
        assertEquals(12, values[1]);
        // None of these replies or fixed-layout types may report a lead status.
        assertTrue(statuses.isEmpty());
    }

    @Test
    public void aBadChecksumOrAShortFrameGivesNullAndAnUnreadableSampleFrameTellsFalse() {
        byte[] frame = sampleFrame(1, ramp(3), true);
        frame[frame.length - 1]++;
        assertNull(decoder.decode(frame, 1));
        byte[] reply = EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_TIME, new byte[6]);
        // Index 4 is the second payload byte, after 0xFF and the two header bytes, so the trailing
        // check byte no longer matches the content.
        reply[4]++;
        assertNull(decoder.decode(reply, 1));
        // too short for its type: two channels where three are read
        assertNull(decoder.decode(sampleFrame(1, ramp(2)), 1));
        assertNull(decoder.decode(EcgFrameCodec.buildFrame((byte) 7, new byte[5]), 1));
        // Four rejected frames yield exactly two statuses, both false. A rejected frame may still
        // report, but then it must report false.
        assertEquals(2, statuses.size());
        assertFalse(statuses.get(0));
        assertFalse(statuses.get(1));
    }

    @Test
    public void settingsGivePresetRateFilterLimitsGainAndMode() {
        EcgConfig config = new EcgConfig();
        // The six values are, in order: preset, rate code, filter code, a limits byte, mode, and a
        // last value kept as checksum. Preset 2 gives 12 channels, 8 of them shown.
        assertTrue(config.parseSettings(new short[]{2, 4, 1, 0x12, 1, 77}));
        assertEquals(12, config.channelCount);
        assertEquals(8, config.visibleChannels);
        assertEquals("V6", config.leadNames[7]);
        assertEquals(500, config.sampleRate);
        assertEquals(250, config.filterFrequency);
        assertEquals(32, config.lowLimit);
        assertEquals(256, config.highLimit);
        assertEquals(25, config.gain);
        assertEquals(1, config.mode);
        assertEquals(77, config.checksum);

        // preset 3 has no gain; mode 0 makes it one channel with gain enabled
        assertTrue(config.parseSettings(new short[]{3, 127, 3, 0x0F, 0, 0}));
        assertEquals(0, config.gain);
        // Rate code 127 comes back as 127 itself, and limits byte 0x0F gives a high limit of 0.
        assertEquals(127, config.sampleRate);
        assertEquals(0, config.highLimit);
        assertTrue(config.gainEnabled);
        assertEquals(1, config.channelCount);

        // a bad filter code fails after the rate was set; an unknown preset fails at once
        assertFalse(config.parseSettings(new short[]{1, 2, 9, 0, 1, 0}));
        // Rate code 2 had already set 200 before filter code 9 failed, so a failed parse can leave
        // earlier fields changed.
        assertEquals(200, config.sampleRate);
        assertEquals(1, config.presetType);
        assertFalse(config.parseSettings(new short[]{11, 2, 1, 0, 1, 0}));
        // After the unknown preset, sampleRate reads 0 rather than the 200 left by the call
        // before, so this path clears the rate.
        assertEquals(0, config.sampleRate);
    }
}
