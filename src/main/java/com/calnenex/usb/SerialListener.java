package com.calnenex.usb;

/**
 * Hears the bytes that UsbSerialManager's ReadThread reads from the port.
 */
public interface SerialListener {

    /**
     * The first length bytes of data are what the device sent. The array is reused by the next
     * read, so copy what you keep.
     */
    void onData(byte[] data, int length);
}
