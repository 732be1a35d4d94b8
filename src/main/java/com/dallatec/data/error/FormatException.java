package com.dallatec.data.error;

/**
 * The bytes are not laid out as the data they should be: for a file of frames, no frame at all,
 * a byte where a frame should start that is not the 0xFF start marker, or a frame running past the
 * end.
 */
public class FormatException extends Exception {
    public FormatException(String message) {
        super(message);
    }
}
