/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with:
 * its file helper, with the one member the SDK calls.
 */
package com.ecglib.file;

import java.io.File;

public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes the file; false when it was not there or could not be removed. */
    public static boolean delete(String path) {
        return new File(path).delete();
    }
}
