/*
 * Remaps a triple of 10-bit values by one of eight modes, swapping x and y and mirroring chosen
 * axes within 0..1023. One shared instance starts in mode 7, which passes values through
 * unchanged, and calling setMode on it changes the result of permute for every caller that uses
 * that instance.
 */
package com.calnenex.axis;

public final class ModeMixer {
    static final short MASK = (1024 - 1);
    static ModeMixer INSTANCE = new ModeMixer();
    int mode;

    ModeMixer() {
        mode = 0;

        setMode(7);
    }

    private ModeMixer(int initialMode) {
        mode = 0;
        setMode(initialMode);
    }

    public static ModeMixer getInstance() {
        return INSTANCE;
    }

    private static short invert(short value) {
        // Subtraction binds tighter than &, so this is (1023 - value) kept to ten bits: 100
        // becomes 923, and an out-of-range 1500 wraps to 547.
        return (short) (MASK - value & 0x3ff);
    }

    private int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        // Only the low three bits are kept, so 9 selects mode 1 and -1 selects mode 7.
        this.mode = (mode & 7);
    }

    public final short[] permute(short x, short y, short z) {
        // A new array is made on each call, so callers may keep or change it freely.
        short[] result = new short[3];

        switch (mode) {
            default:
                result[0] = x;
                result[1] = y;
                result[2] = z;
                break;
            case 0:
                result[0] = y;
                result[1] = x;
                result[2] = invert(z);
                break;

            case 1:
                result[0] = invert(x);
                result[1] = y;
                result[2] = invert(z);
                break;

            case 2:
                result[0] = invert(y);
                result[1] = invert(x);
                result[2] = invert(z);
                break;

            case 3:
                result[0] = x;
                result[1] = invert(y);
                result[2] = invert(z);
                break;

            case 4:
                result[0] = y;
                result[1] = invert(x);
                result[2] = z;
                break;

            case 5:
                result[0] = x;
                result[1] = invert(y);
                result[2] = z;
                break;

            case 6:
                result[0] = y;
                result[1] = x;
                result[2] = invert(z);
                break;

            case 7:
                result[0] = x;
                result[1] = y;
                result[2] = z;
        }

        return result;
    }
}
