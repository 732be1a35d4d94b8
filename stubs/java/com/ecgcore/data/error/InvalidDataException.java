/*
 * Stand-in for the ECG device core (com.ecgcore): data the core can't read.
 */
package com.ecgcore.data.error;

public class InvalidDataException extends Exception {
    public InvalidDataException(String message) {
        super(message);
    }
}
