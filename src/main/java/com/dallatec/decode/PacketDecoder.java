/*
 * Decodes one frame from a byte array into a short array chosen by the type byte at offset + 1,
 * returning null when the type is unknown or a length or checksum check fails. For the fixed types
 * 0 to 15, hasLength is evaluated before isChecksumValid. For types 16 to 31, isChecksumValid is
 * evaluated first, then hasLength per type. The sample types 0, 1, 2, 8 and 15 go through
 * readChannels and readStatus and also report the status to the listener.
 */
package com.dallatec.decode;

import com.melsalin.param.table.SignTest;

public final class PacketDecoder extends FrameChecker implements SignTest {
    /**
     * Receives onStatus after each sample frame; while it is null, decode skips the report.
     */
    public ResultListener listener;

    private void setListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    /**
     * As read here, types 18 and 25 use the byte at offset as an unsigned size, the next byte
     * selects the type, and the payload starts at offset + 2. The type byte is read before any
     * length check, so offset + 1 must be in range.
     */
    @Override // com.melsalin.param.table.SignTest
    public final short[] decode(byte[] frame, int offset) {
        short[] samples;
        short[] result = null;
        boolean status = false;
        // Set for the sample frame types; the listener then gets the status even when no samples were read
        boolean notify = false;
        // The type byte is signed, so raw values 128 to 255 arrive negative and end in the default
        // branch, which returns null for them.
        switch (frame[offset + 1]) {
            case 0:
                // Channel counts per sample type: 0 reads 1, 1 reads 3, 2 reads 8, 8 reads 100 and
                // 15 reads 8; status is read only when samples came back.
                samples = readChannels(frame, offset, 1);
                notify = true;
                if (samples != null) {
                    status = readStatus(frame, offset, 1);
                    result = samples;
                    break;
                }
                break;
            case 1:
                samples = readChannels(frame, offset, 3);
                notify = true;
                if (samples != null) {
                    status = readStatus(frame, offset, 1);
                    result = samples;
                    break;
                }
                break;
            case 2:
                samples = readChannels(frame, offset, 8);
                notify = true;
                if (samples != null) {
                    status = readStatus(frame, offset, 1);
                    result = samples;
                    break;
                }
                break;
            case 3:
            case 10:
                // Types 3 and 10 share readWaveform and do not notify the listener.
                result = readWaveform(frame, offset);
                break;
            case 4:
                // Reads bytes up to offset + 4: a signed byte, then the next two combined by
                // joinBytes.
                if (hasLength(frame, offset, 5) && isChecksumValid(frame, offset)) {
                    int start = offset + 2;
                    result = new short[]{frame[start], (short) joinBytes(frame[start + 1], frame[start + 2])};
                    break;
                }
                break;
            // Type 5 returns null and does not notify.
            case 5:
                break;
            case 6:
                // Five values: the signed byte at offset + 2, a joinBytes pair at offset + 3 and +
                // 4, then three joinSignedBytes pairs starting at offset + 5, + 7 and + 9, so the
                // last byte read is offset + 10.
                if (hasLength(frame, offset, 11) && isChecksumValid(frame, offset)) {
                    int start = offset + 2;
                    short[] values = new short[5];
                    values[0] = frame[start];
                    values[1] = (short) joinBytes(frame[start + 1], frame[start + 2]);
                    int pairStart = start + 3;
                    for (int n = 0; n < 3; n++) {
                        int pos = (n * 2) + pairStart;
                        values[n + 2] = (short) joinSignedBytes(frame[pos], frame[pos + 1]);
                    }
                    result = values;
                    break;
                }
                break;
            case 7:
                // Six signed bytes from offset + 2 to offset + 7, widened to short with their
                // sign.
                if (hasLength(frame, offset, 8) && isChecksumValid(frame, offset)) {
                    int start = offset + 2;
                    short[] values = new short[6];
                    for (int n = 0; n < 6; n++) {
                        values[n] = frame[n + start];
                    }
                    result = values;
                    break;
                }
                break;
            case 8:
                samples = readChannels(frame, offset, 100);
                notify = true;
                if (samples != null) {
                    // Types 8 and 15 pass the channel count as the third readStatus argument,
                    // while types 1 and 2 pass 1.
                    status = readStatus(frame, offset, 100);
                    result = samples;
                    break;
                }
                break;
            case 9:
                // Type 9 carries no payload values; a passing frame returns the single value 1.
                if (hasLength(frame, offset, 3) && isChecksumValid(frame, offset)) {
                    result = new short[]{1};
                    break;
                }
                break;
            case 11:
                if (hasLength(frame, offset, 5) && isChecksumValid(frame, offset)) {
                    // Each of the three bytes keeps only its low seven bits, so values run 0 to
                    // 127.
                    result = new short[]{(short) (frame[offset + 2] & Byte.MAX_VALUE), (short) (frame[offset + 3] & Byte.MAX_VALUE), (short) (frame[offset + 4] & Byte.MAX_VALUE)};
                    break;
                }
                break;
            case 14:
                // Three joinSignedBytes pairs at offset + 2, + 4 and + 6.
                if (hasLength(frame, offset, 8) && isChecksumValid(frame, offset)) {
                    short[] values = new short[3];
                    for (int n = 0; n < 3; n++) {
                        int pos = (n * 2) + offset + 2;
                        values[n] = (short) joinSignedBytes(frame[pos], frame[pos + 1]);
                    }
                    result = values;
                    break;
                }
                break;
            case 15:
                samples = readChannels(frame, offset, 8);
                notify = true;
                if (samples != null) {
                    status = readStatus(frame, offset, 8);
                    result = samples;
                    break;
                }
                break;
            default:
                // Types in this range with no case below, such as 16, 20 or 30, return null after
                // the checksum test.
                if (frame[offset + 1] >= 16 && frame[offset + 1] <= 31 && isChecksumValid(frame, offset)) {
                    switch (frame[offset + 1]) {
                        case 18:
                            // Example: a size byte of 7 gives count 5, so bytes offset + 2 to
                            // offset + 6 are copied as unsigned values 0 to 255; a size of 2 or
                            // less returns null.
                            int count = (frame[offset] & 255) - 2;
                            if (count <= 0 || !hasLength(frame, offset, count + 2)) {
                                break;
                            } else {
                                short[] bytes = new short[count];
                                for (int n = 0; n < count; n++) {
                                    bytes[n] = (short) (frame[offset + 2 + n] & 255);
                                }
                                result = bytes;
                                break;
                            }
                        case 19:
                            if (!hasLength(frame, offset, 7)) {
                                break;
                            } else {
                                short[] fields = new short[6];
                                // Four signed bytes, then the byte at offset + 6 split into bits 0
                                // to 1 and bits 4 to 6; for 0x5B these give 3 and 5.
                                fields[0] = frame[offset + 2];
                                fields[1] = frame[offset + 3];
                                fields[2] = frame[offset + 4];
                                fields[3] = frame[offset + 5];
                                fields[4] = (short) (frame[offset + 6] & 3);
                                fields[5] = (short) ((frame[offset + 6] >> 4) & 7);
                                result = fields;
                                break;
                            }
                        case 21:
                            if (!hasLength(frame, offset, 5)) {
                                break;
                            } else {
                                // Joins three 7-bit groups, most significant first, into up to 21
                                // bits; the short cast keeps only the low 16, so bytes 2, 0, 0
                                // give 32768, stored as -32768.
                                result = new short[]{(short) ((((frame[offset + 2] & Byte.MAX_VALUE) << 14) | ((frame[offset + 3] & Byte.MAX_VALUE) << 7) | (frame[offset + 4] & Byte.MAX_VALUE)))};
                                break;
                            }
                        case 23:
                            if (!hasLength(frame, offset, 8)) {
                                break;
                            } else {
                                result = new short[]{frame[offset + 2], frame[offset + 3], frame[offset + 4], frame[offset + 5], frame[offset + 6], frame[offset + 7]};
                                break;
                            }
                        case 24:
                            if (!hasLength(frame, offset, 3)) {
                                break;
                            } else {
                                // One signed byte; types 29 and 31 read the same way.
                                result = new short[]{frame[offset + 2]};
                                break;
                            }
                        case 25:
                            if (!hasLength(frame, offset, 3)) {
                                break;
                            }
                            // The byte at offset + 2 selects sub-layout 0, 1 or 2; any other value
                            // returns null.
                            switch (frame[offset + 2]) {
                                case 0:
                                    if (!hasLength(frame, offset, 23)) {
                                        break;
                                    }
                                    short[] offsets = new short[20];
                                    for (int n = 0; n < 20; n++) {
                                        int pos = offset + 3 + n;
                                        // The low six bits give 0 to 63. Only entries the flag
                                        // marks are negated, then zeroed when outside -20 to 20,
                                        // so a flagged byte with low bits 30 becomes 0 while an
                                        // unflagged one stays 30.
                                        offsets[n] = (short) (frame[pos] & 63);
                                        if (EcgFrameCodec.isNegativeFlag(frame[pos])) {
                                            offsets[n] = (short) (-offsets[n]);
                                            if (offsets[n] < -20 || offsets[n] > 20) {
                                                offsets[n] = 0;
                                            }
                                        }
                                    }
                                    result = offsets;
                                    break;
                                case 1:
                                    int payloadLength = (frame[offset] & 255) - 3;
                                    // Payload length is the size byte minus 3: 34 gives 33 entries
                                    // and 22 gives 21, while any other length returns null.
                                    short[] extended = payloadLength == 34 ? new short[33] : payloadLength == 22 ? new short[21] : null;
                                    if (extended == null || !hasLength(frame, offset, payloadLength + 3)) {
                                        break;
                                    }
                                    for (int n = 0; n < 20; n++) {
                                        int pos = offset + 3 + n;
                                        extended[n] = (short) (frame[pos] & 63);
                                        if (EcgFrameCodec.isNegativeFlag(frame[pos])) {
                                            extended[n] = (short) (-extended[n]);
                                            if (extended[n] < -20 || extended[n] > 20) {
                                                extended[n] = 0;
                                            }
                                        }
                                    }
                                    int base = offset + 3;
                                    // Entry 20 joins two 7-bit bytes; for 7 and 104 this is 7 ×
                                    // 128 + 104 = 1000, and values outside 800 to 1200 are
                                    // replaced by 1000.
                                    extended[20] = (short) (((frame[base + 20] & Byte.MAX_VALUE) << 7) | (frame[base + 21] & Byte.MAX_VALUE));
                                    if (extended[20] < 800 || extended[20] > 1200) {
                                        extended[20] = 1000;
                                    }
                                    int tail = base + 22;
                                    // With 33 entries, the 12 signed bytes from base + 22 to base
                                    // + 33 fill entries 21 to 32; with 21 entries this loop reads
                                    // nothing.
                                    for (int n = 21; n < extended.length; n++) {
                                        extended[n] = (short) frame[tail];
                                        tail++;
                                    }
                                    result = extended;
                                    break;
                                case 2:
                                    if (!hasLength(frame, offset, 53)) {
                                        break;
                                    }
                                    short[] levels = new short[50];
                                    for (int n = 0; n < 50; n++) {
                                        int pos = offset + 3 + n;
                                        // Unlike sub-layout 0, a positive entry keeps the whole
                                        // signed byte; a flagged one is negated from its low six
                                        // bits.
                                        levels[n] = frame[pos];
                                        if (EcgFrameCodec.isNegativeFlag(frame[pos])) {
                                            levels[n] = (short) (-(levels[n] & 63));
                                            if (levels[n] < -20 || levels[n] > 20) {
                                                levels[n] = 0;
                                            }
                                        }
                                    }
                                    result = levels;
                                    break;
                            }
                            break;
                        case 27:
                            if (!hasLength(frame, offset, 8)) {
                                break;
                            } else {
                                // Each of the six bytes is masked to its low seven bits.
                                result = new short[]{(short) (frame[offset + 2] & Byte.MAX_VALUE), (short) (frame[offset + 3] & Byte.MAX_VALUE), (short) (frame[offset + 4] & Byte.MAX_VALUE), (short) (frame[offset + 5] & Byte.MAX_VALUE), (short) (frame[offset + 6] & Byte.MAX_VALUE), (short) (frame[offset + 7] & Byte.MAX_VALUE)};
                                break;
                            }
                        case 29:
                            if (!hasLength(frame, offset, 3)) {
                                break;
                            } else {
                                result = new short[]{frame[offset + 2]};
                                break;
                            }
                        case 31:
                            if (!hasLength(frame, offset, 3)) {
                                break;
                            } else {
                                result = new short[]{frame[offset + 2]};
                                break;
                            }
                    }
                }
                break;
        }
        if (notify && this.listener != null) {
            this.listener.onStatus(status);
        }
        return result;
    }
}
