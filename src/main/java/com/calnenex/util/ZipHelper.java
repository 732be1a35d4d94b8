/*
 * Copies each file's bytes into its own entry of an already open zip stream, reusing one 8 KB
 * buffer. The caller owns the stream and must finish or close it.
 */
package com.calnenex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Puts files into a zip archive, each under prefix/its name.
 */
public final class ZipHelper {

    private ZipHelper() {
    }

    public static void zipFiles(ZipOutputStream zip, String prefix, File[] files) throws IOException {
        byte[] buffer = new byte[8192];
        for (File file : files) {
            // Entry names use only the file's name, so two files with the same name would collide
            // as entries.
            zip.putNextEntry(new ZipEntry(prefix + "/" + file.getName()));
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, n);
                }
            }
            zip.closeEntry();
        }
    }
}
