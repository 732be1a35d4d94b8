package com.calnenex.process;

/**
 * The ECG analysis library's handle. Its version goes into the SDK's version report. It runs no
 * native code and holds nothing, so release() has nothing to free.
 */
public class AnalyzeLibrary {
    public static final String VERSION = "1.0";

    public String getVersion() {
        return VERSION;
    }

    public void release() {
    }
}
