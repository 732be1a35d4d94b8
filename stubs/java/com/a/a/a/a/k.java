/*
 * Stand-in for the USB-serial driver library (com.a.a.a.a.*, see j): k is one serial port of a
 * driver.
 */
package com.a.a.a.a;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface k {

    /** Opens the port over a connection to its device: claims the interface, finds the endpoints. */
    void a(UsbDeviceConnection connection) throws IOException;

    /** Sets the line up: 115200 baud, 8 data bits, no parity, 1 stop bit. */
    void c() throws IOException;

    /** Closes the port and its connection. */
    void b() throws IOException;

    /** Reads what the device sent into dest; returns the count (0 once the port is closed). */
    int a(byte[] dest, int timeoutMs) throws IOException;

    /** Writes all of src; returns the count. */
    int b(byte[] src, int timeoutMs) throws IOException;
}
