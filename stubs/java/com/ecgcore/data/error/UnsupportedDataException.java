/*
 * Stand-in for the ECG device core (com.ecgcore): data of a kind the core does not take.
 */
package com.ecgcore.data.error;

public class UnsupportedDataException extends Exception {
    public UnsupportedDataException(String message) {
        super(message);
    }
}
