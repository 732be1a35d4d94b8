package com.dallatec.record.errors;

/** A record file, or a segment of a record, that cannot be read. */
public class RecordAccessException extends Exception {
    public RecordAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
