/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with:
 * a MED file that cannot be found or read.
 */
package com.ecglib.med.error;

public class MedReadException extends Exception {

    public MedReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
