/*
 * Stand-in for the USB-serial driver library that the SDK calls under obfuscated names
 * (com.a.a.a.a.*); no registry here serves it. Written from the SDK's calls: j is a driver for one
 * attached device, with its ports.
 */
package com.a.a.a.a;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface j {

    /** The device this driver serves. */
    UsbDevice a();

    /** The device's serial ports. */
    List<k> b();
}
