/*
 * Stand-in for the USB-serial driver library (com.a.a.a.a.*, see j): f is the probe table that
 * maps a vendor and product id pair to the driver class built for it.
 */
package com.a.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class f {
    private final Map<Integer, Class<? extends j>> products = new HashMap<>();

    /** Adds a vendor and product id pair; the class needs a constructor taking the UsbDevice. */
    public f a(int vendorId, int productId, Class<? extends j> driverClass) {
        products.put((vendorId << 16) | productId, driverClass);
        return this;
    }

    Class<? extends j> find(int vendorId, int productId) {
        return products.get((vendorId << 16) | productId);
    }
}
