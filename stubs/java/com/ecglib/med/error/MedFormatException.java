/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with:
 * a MED file whose content is not in the format that MedFileParser describes.
 */
package com.ecglib.med.error;

public class MedFormatException extends Exception {

    public MedFormatException(String message) {
        super(message);
    }
}
