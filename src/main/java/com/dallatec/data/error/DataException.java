package com.dallatec.data.error;

/**
 * The bytes are laid out right but damaged: for a file of frames, a frame whose checksum does not
 * match.
 */
public class DataException extends Exception {
    public DataException(String message) {
        super(message);
    }
}
