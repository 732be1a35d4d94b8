/*
 * Stand-in for the USB-serial driver library (com.a.a.a.a.*, see j): a is the driver for USB
 * CDC-ACM serial devices. Set-up by the class requests SET_LINE_CODING and
 * SET_CONTROL_LINE_STATE; packets carry data only.
 */
package com.a.a.a.a;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;

import java.io.IOException;

public class a extends BulkDriver {
    private static final int CLASS_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;

    public a(UsbDevice device) {
        super(device, new AcmPort(device));
    }

    static final class AcmPort extends Port {
        AcmPort(UsbDevice device) {
            super(device);
        }

        @Override
        UsbInterface dataInterface() throws IOException {
            for (int i = 0; i < device.getInterfaceCount(); i++) {
                if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA) {
                    return device.getInterface(i);
                }
            }
            throw new IOException("no CDC data interface");
        }

        @Override
        public void c() throws IOException {
            // 115200 baud (little-endian), 1 stop bit, no parity, 8 data bits.
            byte[] coding = {0x00, (byte) 0xC2, 0x01, 0x00, 0, 0, 8};
            control(CLASS_OUT, SET_LINE_CODING, 0, 0, coding);
            // DTR and RTS on.
            control(CLASS_OUT, SET_CONTROL_LINE_STATE, 3, 0, null);
        }

        @Override
        int unpack(byte[] packet, int length, byte[] dest) {
            int count = Math.min(length, dest.length);
            System.arraycopy(packet, 0, dest, 0, count);
            return count;
        }
    }
}
