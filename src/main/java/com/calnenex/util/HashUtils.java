/*
 * Streams a file through an MD5 digest 8 KB at a time and renders the 16-byte result as hex. Any
 * failure to open or read the file, or to find the algorithm, yields null instead of an exception.
 */
package com.calnenex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A file's MD5 digest as 32 lower-case hex digits.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** Null when the file can't be read. */
    public static String computeHash(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            // The loop stops at end of file, where read returns -1.
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps a leading zero, so byte 0x0a gives "0a" and the 16 bytes always give
                // 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
