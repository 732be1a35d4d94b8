/*
 * Decodes a short array of device settings, entries 0 to 5, into public fields, and reports
 * through valid whether every required code was known. parseSettings clears most fields first. It
 * then sets the lead layout and flag groups from the preset code in entry 0, using the private
 * configure and set helpers. Next it maps the sample-rate, filter and limit/gain codes. Last, it
 * lets the mode code in entry 4 override the channel count and flags. Decoding stops at the first
 * unknown preset, sample-rate or filter code and keeps whatever it has already written. An
 * instance can be reused, so fields the opening reset skips keep values from earlier calls.
 */
package com.dallatec.decode;

/**
 * Holds the settings decoded by parseSettings. The byte constants are the raw codes the switches
 * compare against.
 */
public final class EcgConfig {
    static final byte FilterCodeOne = 1;
    static final byte FilterCodeThree = 3;
    static final byte FilterCodeTwo = 2;
    static final byte FilterCodeZero = 0;
    static final byte GainCodeFive = 5;
    static final byte GainCodeFour = 4;
    static final byte GainCodeOne = 1;
    static final byte GainCodeThree = 3;
    static final byte GainCodeTwo = 2;
    static final byte GainCodeZero = 0;
    static final byte LimitCodeOne = 1;
    static final byte LimitCodeThree = 3;
    static final byte LimitCodeTwo = 2;
    static final byte LimitCodeZero = 0;
    /**
     * Keeps the low four bits of settings[3], the limit code, so codes 0 to 15 reach the limit
     * switch; bit 4 of the same entry carries the gain code.
     */
    static final byte LowNibbleMask = 15;
    static final byte ModeCodeOne = 1;
    static final byte ModeCodeThree = 3;
    static final byte ModeCodeTwo = 2;
    static final byte ModeCodeZero = 0;
    static final byte PresetEight = 8;
    static final byte PresetFive = 5;
    static final byte PresetFour = 4;
    static final byte PresetNine = 9;
    static final byte PresetOne = 1;
    static final byte PresetSeven = 7;
    static final byte PresetSix = 6;
    static final byte PresetTen = 10;
    static final byte PresetThree = 3;
    static final byte PresetTwo = 2;
    static final byte PresetZero = 0;
    static final byte SampleRateCodeOne = 1;
    static final byte SampleRateCodeZero = 0;
    /**
     * Equal to Byte.MAX_VALUE; the sample-rate switch passes code 127 through as a rate of 127,
     * which is nonzero and so does not stop decoding.
     */
    static final byte SampleRateUnset = Byte.MAX_VALUE;
    /**
     * Preset code from settings[0], stored only after it matched one of the codes 0 to 10.
     */
    public int presetType = 0;
    /**
     * channelCount is the preset's count, forced to 1 by mode 0 or 2, while visibleChannels equals
     * the number of names passed in leadNames in every preset, for example 12 and 8 for presets 2
     * and 9.
     */
    public int channelCount = 0;
    public int visibleChannels = 0;
    /**
     * Holds the array literal built for the matched preset; parseSettings does not clear it, so
     * after an unknown preset it still holds the previous names.
     */
    public String[] leadNames = null;
    public boolean compactLayout = false;
    /**
     * Rate from the settings[1] code, where codes 0 to 5 give 100, 128, 200, 256, 500 and 512; 0
     * after parsing means the code was unknown or decoding stopped earlier.
     */
    public int sampleRate = 0;
    /**
     * 50 or 25 from bit 4 of settings[3] when the preset enables gain, otherwise 0; it is not
     * reset when decoding stops before the limit step.
     */
    public int gain = 0;
    public int filterFrequency = 0;
    /**
     * Both limits come from one pair chosen by the low nibble of settings[3]; they stay 0 for
     * codes other than 0 to 3.
     */
    public int highLimit = 0;
    public int lowLimit = 0;
    /**
     * mode and checksum are copied from settings[4] and settings[5] as they stand, and only when
     * decoding reaches the last step.
     */
    public int mode = 0;
    public int checksum = 0;
    public boolean primary = false;
    public boolean secondary = false;
    public boolean tertiary = false;
    public boolean configured = false;
    public boolean pending = false;
    public boolean gainEnabled = false;
    public boolean smoothing = false;
    public boolean autoGain = false;
    public boolean lowNoise = false;
    public boolean busy = false;
    public boolean ready = false;
    /**
     * Result of the last parseSettings call, which also returns it.
     */
    public boolean valid = false;

    private void resetState() {
        this.presetType = PresetZero;
        this.channelCount = 0;
        this.sampleRate = 0;
        this.filterFrequency = 0;
        this.highLimit = 0;
        this.lowLimit = 0;
        this.primary = false;
        this.secondary = false;
        this.tertiary = false;
        this.configured = false;
        this.pending = false;
        this.gainEnabled = false;
        this.smoothing = false;
        this.autoGain = false;
        this.busy = false;
        this.lowNoise = false;
        this.valid = false;
    }

    private void configureLeads(int channels, int visible, String[] leads) {
        configureLeadsCompact(channels, visible, leads, false);
    }

    /**
     * Sets configured and stores the lead array by reference; compact is true only for presets 4,
     * 7 and 8.
     */
    private void configureLeadsCompact(int channels, int visible, String[] leads, boolean compact) {
        this.configured = true;
        this.channelCount = channels;
        this.visibleChannels = visible;
        this.leadNames = leads;
        this.compactLayout = compact;
    }

    /**
     * Also clears pending; every matched preset passes through here, so pending is false after any
     * match.
     */
    private void setGainEnabled(boolean enabled) {
        this.pending = false;
        this.gainEnabled = enabled;
    }

    private void setPrimaryFlags(boolean primary, boolean secondary, boolean tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    private boolean applyPreset(int presetInt) {
        switch (presetInt) {
            case PresetZero /*0*/:
                configureLeads(1, 1, new String[]{"Ecg"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, false, false);
                break;
            case PresetOne /*1*/:
                configureLeads(3, 3, new String[]{"I", "II", "V5"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, false, false);
                break;
            case PresetTwo /*2*/:
                configureLeads(12, 8, new String[]{"I", "II", "V1", "V2", "V3", "V4", "V5", "V6"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, false, false);
                break;
            case PresetThree /*3*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(false, false, true);
                setGainEnabled(false);
                setSecondaryFlags(false, false, false);
                break;
            case PresetFour /*4*/:
                configureLeadsCompact(8, 4, new String[]{"I", "II", "V1", "V5"}, true);
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                break;
            case PresetFive /*5*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(false, false, true);
                setGainEnabled(false);
                setSecondaryFlags(false, false, false);
                break;
            case PresetSix /*6*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(false, false, true);
                setGainEnabled(false);
                setSecondaryFlags(false, false, false);
                break;
            case PresetSeven /*7*/:
                configureLeadsCompact(3, 2, new String[]{"I", "II"}, true);
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                break;
            case PresetEight /*8*/:
                configureLeadsCompact(8, 4, new String[]{"I", "II", "V1", "V5"}, true);
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                break;
            case PresetNine /*9*/:
                configureLeads(12, 8, new String[]{"I", "II", "V1", "V2", "V3", "V4", "V5", "V6"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                break;
            case PresetTen /*10*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(false);
                setSecondaryFlags(true, false, false);
                break;
            default:
                return false;
        }
        return true;
    }

    private static int toSampleRate(int code) {
        switch (code) {
            case 0:
                return 100;
            case 1:
                return 128;
            case 2:
                return 200;
            case 3:
                return 256;
            case 4:
                return 500;
            case 5:
                return 512;
            case Byte.MAX_VALUE:
                return Byte.MAX_VALUE;
            default:
                return 0;
        }
    }

    private static int toFilterFrequency(int code) {
        switch (code) {
            case FilterCodeZero:
                return 200;
            case FilterCodeOne:
                return 250;
            case FilterCodeTwo:
                return 400;
            case FilterCodeThree:
                return 500;
            default:
                return 0;
        }
    }

    /**
     * Also clears busy, which no preset sets.
     */
    private void setSecondaryFlags(boolean smoothing, boolean autoGain, boolean lowNoise) {
        this.smoothing = smoothing;
        this.autoGain = autoGain;
        this.busy = false;
        this.lowNoise = lowNoise;
    }

    private static int[] toLimits(int code) {
        switch (code) {
            case LimitCodeZero:
                return new int[]{8, 256};
            case LimitCodeOne:
                return new int[]{16, 256};
            case LimitCodeTwo:
                return new int[]{32, 256};
            case LimitCodeThree:
                return new int[]{1024, 2048};
            case 15:
                return new int[2];
            default:
                return null;
        }
    }

    private static int toGain(int code) {
        switch (code) {
            case GainCodeZero:
                return 50;
            case GainCodeOne:
                return 25;
            default:
                return 0;
        }
    }

    /**
     * Needs settings to hold at least six entries once decoding reaches the mode step: 0 preset, 1
     * sample-rate code, 2 filter code, 3 limit code in bits 0 to 3 with the gain code in bit 4, 4
     * mode, 5 checksum. Returns true only when the preset, sample-rate and filter codes are all
     * known. A shorter array throws once a missing index is read, and a null array throws at the
     * first read.
     */
    public final boolean parseSettings(short[] settings) {
        int sampleRate;
        boolean matched = false;
        // This reset leaves gain, mode, checksum, visibleChannels, leadNames, compactLayout and
        // ready untouched, so they keep earlier values until a later step writes them.
        this.presetType = PresetZero;
        this.channelCount = 0;
        this.sampleRate = 0;
        this.filterFrequency = 0;
        this.highLimit = 0;
        this.lowLimit = 0;
        this.primary = false;
        this.secondary = false;
        this.tertiary = false;
        this.configured = false;
        this.pending = false;
        this.gainEnabled = false;
        this.smoothing = false;
        this.autoGain = false;
        this.busy = false;
        this.lowNoise = false;
        this.valid = false;
        // value holds the preset code here and is reused below for the filter frequency and then
        // the gain.
        int value = settings[0];
        // Each case sets the lead layout, then the primary flags, the gain switch and the
        // secondary flags; codes 3, 5 and 6 are identical single-lead presets with gain off.
        switch (value) {
            case PresetZero /*0*/:
                configureLeads(1, 1, new String[]{"Ecg"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, false, false);
                matched = true;
                break;
            case PresetOne /*1*/:
                configureLeads(3, 3, new String[]{"I", "II", "V5"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, false, false);
                matched = true;
                break;
            case PresetTwo /*2*/:
                configureLeads(12, 8, new String[]{"I", "II", "V1", "V2", "V3", "V4", "V5", "V6"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, false, false);
                matched = true;
                break;
            case PresetThree /*3*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(false, false, true);
                setGainEnabled(false);
                setSecondaryFlags(false, false, false);
                matched = true;
                break;
            // Presets 4 and 8 are identical: eight channels, four named leads in the compact
            // layout, and all three secondary flags on.
            case PresetFour /*4*/:
                configureLeadsCompact(8, 4, new String[]{"I", "II", "V1", "V5"}, true);
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                matched = true;
                break;
            case PresetFive /*5*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(false, false, true);
                setGainEnabled(false);
                setSecondaryFlags(false, false, false);
                matched = true;
                break;
            case PresetSix /*6*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(false, false, true);
                setGainEnabled(false);
                setSecondaryFlags(false, false, false);
                matched = true;
                break;
            case PresetSeven /*7*/:
                configureLeadsCompact(3, 2, new String[]{"I", "II"}, true);
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                matched = true;
                break;
            case PresetEight /*8*/:
                configureLeadsCompact(8, 4, new String[]{"I", "II", "V1", "V5"}, true);
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                matched = true;
                break;
            // Same leads as preset 2, but autoGain and lowNoise are turned on as well.
            case PresetNine /*9*/:
                configureLeads(12, 8, new String[]{"I", "II", "V1", "V2", "V3", "V4", "V5", "V6"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(true);
                setSecondaryFlags(true, true, true);
                matched = true;
                break;
            // A single lead with primary and secondary on but gain disabled, so the gain step
            // below writes 0.
            case PresetTen /*10*/:
                configureLeads(1, 1, new String[]{"ECG"});
                setPrimaryFlags(true, true, false);
                setGainEnabled(false);
                setSecondaryFlags(true, false, false);
                matched = true;
                break;
        }
        // Any code outside 0 to 10, negative ones included, leaves matched false, so only
        // settings[0] is read and presetType stays 0.
        if (matched) {
            // Stored before value is overwritten by the filter lookup.
            this.presetType = value;
            switch (settings[1]) {
                case 0:
                    sampleRate = 100;
                    break;
                case 1:
                    sampleRate = 128;
                    break;
                case 2:
                    sampleRate = 200;
                    break;
                case 3:
                    sampleRate = 256;
                    break;
                case 4:
                    sampleRate = 500;
                    break;
                case 5:
                    sampleRate = 512;
                    break;
                // Code 127 passes through unchanged, so a rate of 127 counts as known.
                case Byte.MAX_VALUE:
                    sampleRate = Byte.MAX_VALUE;
                    break;
                default:
                    sampleRate = 0;
                    break;
            }
            // Any other code gives 0 and stops here with valid false; the preset fields set above
            // remain.
            if (sampleRate != 0) {
                this.sampleRate = sampleRate;
                // Example: code 2 gives 400. sampleRate is already stored, so it stays set even
                // when this filter code turns out unknown.
                switch (settings[2]) {
                    case FilterCodeZero:
                        value = 200;
                        break;
                    case FilterCodeOne:
                        value = 250;
                        break;
                    case FilterCodeTwo:
                        value = 400;
                        break;
                    case FilterCodeThree:
                        value = 500;
                        break;
                    default:
                        value = 0;
                        break;
                }
                if (value != 0) {
                    this.filterFrequency = value;
                    int[] limits;
                    // Example: settings[3] = 0x13 has low nibble 3, which gives low 1024 and high
                    // 2048, and has bit 4 set, which gives gain 25 below.
                    switch (settings[3] & LowNibbleMask) {
                        case LimitCodeZero:
                            limits = new int[]{8, 256};
                            break;
                        case LimitCodeOne:
                            limits = new int[]{16, 256};
                            break;
                        case LimitCodeTwo:
                            limits = new int[]{32, 256};
                            break;
                        case LimitCodeThree:
                            limits = new int[]{1024, 2048};
                            break;
                        // Code 15 yields a zero pair, the same outcome as an unknown code in the
                        // default branch; neither stops decoding.
                        case 15:
                            limits = new int[2];
                            break;
                        default:
                            limits = null;
                            break;
                    }
                    if (limits != null) {
                        this.highLimit = limits[1];
                        this.lowLimit = limits[0];
                    } else {
                        this.highLimit = 0;
                        this.lowLimit = 0;
                    }
                    // Reads the gainEnabled set by the preset; the mode step runs afterwards, so
                    // mode 0 turning gain on or mode 2 turning it off does not change gain.
                    if (this.gainEnabled) {
                        // The shift and mask leave only bit 4, so the code is 0 or 1 and gain
                        // becomes 50 or 25.
                        switch ((settings[3] >> 4) & 1) {
                            case GainCodeZero:
                                value = 50;
                                break;
                            case GainCodeOne:
                                value = 25;
                                break;
                            default:
                                value = 0;
                                break;
                        }
                        this.gain = value;
                    } else {
                        this.gain = 0;
                    }
                    short modeCode = settings[4];
                    // Modes 0 and 2 set channelCount to 1, set configured, clear pending and
                    // autoGain, and rewrite the primary, gain and smoothing flags. They leave
                    // lowNoise, busy and leadNames as the preset set them. Other codes, including
                    // 1 and 3, keep the preset's settings.
                    switch (modeCode) {
                        case ModeCodeZero:
                            this.channelCount = 1;
                            this.configured = true;
                            this.pending = false;
                            this.gainEnabled = true;
                            this.smoothing = true;
                            this.autoGain = false;
                            this.primary = true;
                            this.secondary = true;
                            this.tertiary = false;
                            this.mode = modeCode;
                            // The checksum is copied without being checked here.
                            this.checksum = settings[5];
                            this.valid = true;
                            break;
                        // Matches the flags of presets 3, 5 and 6, except lowNoise, which keeps
                        // the preset's value.
                        case ModeCodeTwo:
                            this.channelCount = 1;
                            this.configured = true;
                            this.pending = false;
                            this.gainEnabled = false;
                            this.smoothing = false;
                            this.autoGain = false;
                            this.primary = false;
                            this.secondary = false;
                            this.tertiary = true;
                            this.mode = modeCode;
                            this.checksum = settings[5];
                            this.valid = true;
                            break;
                        // Any other mode, even a negative code, is recorded and still counts as
                        // valid.
                        default:
                            this.mode = modeCode;
                            this.checksum = settings[5];
                            this.valid = true;
                            break;
                    }
                } else {
                    this.valid = false;
                }
            } else {
                this.valid = false;
            }
        } else {
            this.valid = false;
        }
        return this.valid;
    }
}
