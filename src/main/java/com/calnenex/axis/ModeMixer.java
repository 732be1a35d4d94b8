package com.calnenex.axis;

/**
 * Swaps and mirrors a three-value sample according to one of eight modes. Values are 10-bit,
 * 0..1023.
 */
public final class ModeMixer {
    /**
     * 1023, the largest 10-bit value.
     */
    static final short MASK = (1024 - 1);
    static ModeMixer INSTANCE = new ModeMixer();
    int mode;

    ModeMixer() {
        mode = 0;

        // Mode 7 passes all three values through unchanged.
        setMode(7);
    }

    private ModeMixer(int paramInt) {
        mode = 0;
        setMode(paramInt);
    }

    public static ModeMixer getInstance() {
        return INSTANCE;
    }

    private static short invert(short paramShort) {
        // '-' binds before '&', so this is (1023 - v) & 0x3ff. For example 0 → 1023, 1000 → 23,
        // and 1024 → (-1) & 0x3ff = 1023.
        return (short) (MASK - paramShort & 0x3ff);
    }

    private int getMode() {
        return mode;
    }

    public final void setMode(int paramInt) {
        // Only the low three bits are kept, so any int maps into 0..7. For example 9 → 1 and -1 →
        // 7.
        mode = (paramInt & 7);
    }

    public final short[] permute(short paramShort1, short paramShort2, short paramShort3) {
        short[] arrayOfShort = new short[3];

        switch (mode) {
            // Unreachable through setMode. It is reached only if the package-private field is
            // assigned a value outside 0..7 directly.
            default:
                arrayOfShort[0] = paramShort1;
                arrayOfShort[1] = paramShort2;
                arrayOfShort[2] = paramShort3;
                break;
            // Modes 0 and 6 give identical results.
            case 0:
                arrayOfShort[0] = paramShort2;
                arrayOfShort[1] = paramShort1;
                arrayOfShort[2] = invert(paramShort3);
                break;

            case 1:
                arrayOfShort[0] = invert(paramShort1);
                arrayOfShort[1] = paramShort2;
                arrayOfShort[2] = invert(paramShort3);
                break;

            case 2:
                arrayOfShort[0] = invert(paramShort2);
                arrayOfShort[1] = invert(paramShort1);
                arrayOfShort[2] = invert(paramShort3);
                break;

            case 3:
                arrayOfShort[0] = paramShort1;
                arrayOfShort[1] = invert(paramShort2);
                arrayOfShort[2] = invert(paramShort3);
                break;

            case 4:
                arrayOfShort[0] = paramShort2;
                arrayOfShort[1] = invert(paramShort1);
                arrayOfShort[2] = paramShort3;
                break;

            case 5:
                arrayOfShort[0] = paramShort1;
                arrayOfShort[1] = invert(paramShort2);
                arrayOfShort[2] = paramShort3;
                break;

            case 6:
                arrayOfShort[0] = paramShort2;
                arrayOfShort[1] = paramShort1;
                arrayOfShort[2] = invert(paramShort3);
                break;

            case 7:
                arrayOfShort[0] = paramShort1;
                arrayOfShort[1] = paramShort2;
                arrayOfShort[2] = paramShort3;
        }

        return arrayOfShort;
    }
}
