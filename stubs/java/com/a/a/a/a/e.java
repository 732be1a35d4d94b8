/*
 * Stand-in for the USB-serial driver library (com.a.a.a.a.*, see j): e is the driver for FTDI
 * chips (the SDK's device is an FT-X, 0403:6015). Set-up by FTDI vendor requests; every packet
 * the chip sends starts with two modem status bytes, which reads drop.
 */
package com.a.a.a.a;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public class e extends BulkDriver {
    private static final int VENDOR_OUT = 0x40;
    private static final int RESET = 0;
    private static final int SET_FLOW_CONTROL = 2;
    private static final int SET_BAUD_RATE = 3;
    private static final int SET_DATA = 4;
    private static final int STATUS_BYTES = 2;

    public e(UsbDevice device) {
        super(device, new FtdiPort(device));
    }

    static final class FtdiPort extends Port {
        FtdiPort(UsbDevice device) {
            super(device);
        }

        @Override
        UsbInterface dataInterface() {
            return device.getInterface(0);
        }

        @Override
        public void c() throws IOException {
            control(VENDOR_OUT, RESET, 0, 0, null);
            // The FT-X divides a 3 MHz clock: 3000000 / 115200 = 26, with no fraction.
            control(VENDOR_OUT, SET_BAUD_RATE, 26, 0, null);
            // 8 data bits; parity none and 1 stop bit are zeros in the upper bits.
            control(VENDOR_OUT, SET_DATA, 8, 0, null);
            control(VENDOR_OUT, SET_FLOW_CONTROL, 0, 0, null);
        }

        @Override
        int unpack(byte[] packet, int length, byte[] dest) {
            int count = Math.min(Math.max(length - STATUS_BYTES, 0), dest.length);
            System.arraycopy(packet, STATUS_BYTES, dest, 0, count);
            return count;
        }
    }
}
