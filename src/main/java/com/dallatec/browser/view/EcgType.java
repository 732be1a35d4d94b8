package com.dallatec.browser.view;

/** The lead sets an ECG comes in, and how the 12 leads follow from the 8 recorded ones. */
public final class EcgType {

    private EcgType() {
    }

    /**
     * A device's lead set, named after the channels it records: ECG_8 records I, II and V1 to V6
     * and is shown as the 12 leads.
     */
    public enum EcgTypeValue {
        ECG_1("II"),
        ECG_3("I", "II", "III"),
        ECG_8("I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6");

        private final String[] names;

        EcgTypeValue(String... names) {
            this.names = names;
        }

        public static String[] getChannelNames(EcgTypeValue type) {
            return type.names.clone();
        }

        public static int getChannelCount(EcgTypeValue type) {
            return type.names.length;
        }
    }

    /**
     * I, II, V1..V6 to the 12 leads: III = II - I, aVR = -(I + II) / 2, aVL = I - II / 2,
     * aVF = II - I / 2.
     */
    public static short[] convertLeads(short[] leads) {
        int i = leads[0];
        int ii = leads[1];
        short[] out = new short[12];
        out[0] = (short) i;
        out[1] = (short) ii;
        out[2] = (short) (ii - i);
        out[3] = (short) (-(i + ii) / 2);
        out[4] = (short) (i - ii / 2);
        out[5] = (short) (ii - i / 2);
        System.arraycopy(leads, 2, out, 6, 6);
        return out;
    }
}
