/*
 * Stand-in for the USB-serial driver library (com.a.a.a.a.*, see j): l is the prober that builds a
 * driver for each attached device whose ids its probe table holds.
 */
package com.a.a.a.a;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

public class l {
    private final f table;

    public l(f table) {
        this.table = table;
    }

    /** The default table: the FTDI FT-X (0403:6015). */
    public static f a() {
        return new f().a(0x0403, 0x6015, e.class);
    }

    /** One driver for each attached device that the table knows. */
    public List<j> a(UsbManager manager) {
        List<j> drivers = new ArrayList<>();
        for (UsbDevice device : manager.getDeviceList().values()) {
            Class<? extends j> driverClass = table.find(device.getVendorId(), device.getProductId());
            if (driverClass == null) {
                continue;
            }
            try {
                drivers.add(driverClass.getConstructor(UsbDevice.class).newInstance(device));
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException("cannot build " + driverClass.getName(), ex);
            }
        }
        return drivers;
    }
}
