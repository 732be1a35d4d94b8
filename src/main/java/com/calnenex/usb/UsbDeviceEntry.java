package com.calnenex.usb;

/**
 * One row of UsbDriverProber's table: a vendor and product id pair and the driver type built for
 * it (0 FTDI, 1 CDC-ACM).
 */
public final class UsbDeviceEntry {
    public int type;
    public int productId;
    public int vendorId;
}
