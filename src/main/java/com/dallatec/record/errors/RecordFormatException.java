package com.dallatec.record.errors;

/** A record file whose blocks are not laid out as a record's are. */
public class RecordFormatException extends Exception {
    public RecordFormatException(String message) {
        super(message);
    }
}
