/*
 * Matches a UsbDevice against a small table of vendor and product IDs and builds the driver object
 * for the type of the matching entry. The constructor fills the table with a single TYPE_FTDI
 * entry, and probe walks the table in order, returning the first match or null when none fits.
 */
package com.calnenex.usb;

import android.hardware.usb.UsbDevice;

import com.a.a.a.a.j;

import java.util.ArrayList;
import java.util.Iterator;

public final class UsbDriverProber {
    private static final int TYPE_FTDI = 0;
    private static final int TYPE_CDC_ACM = 1;
    /**
     * Raw list of UsbDeviceEntry objects; UsbSerialManager.findDriver reads it directly by
     * casting.
     */
    ArrayList drivers = new ArrayList();

    public UsbDriverProber() {
        UsbDeviceEntry entry = new UsbDeviceEntry();
        entry.type = TYPE_FTDI;
        entry.productId = 24597;
        entry.vendorId = 1027;
        this.drivers.add(entry);
    }

    public final j probe(UsbDevice dev) {
        int pid = dev.getProductId();
        int vid = dev.getVendorId();
        Iterator it = this.drivers.iterator();
        while(it.hasNext()) {
            UsbDeviceEntry entry = (UsbDeviceEntry)it.next();
            if(entry.productId == pid && entry.vendorId == vid) {
                switch(entry.type) {
                    case TYPE_FTDI:
                        return new com.a.a.a.a.e(dev);
                    case TYPE_CDC_ACM:
                        return new com.a.a.a.a.a(dev);
                }
            }
        }
        return null;
    }
}
