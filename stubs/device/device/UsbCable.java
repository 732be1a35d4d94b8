/*
 * The cable between the phone and a USB device stand-in: Robolectric's ShadowUsbManager, which
 * lists the devices plugged in and keeps the granted permissions, plus what it leaves out:
 * requestPermission keeps the request for the user to answer (answer sends the PendingIntent with
 * EXTRA_DEVICE and EXTRA_PERMISSION_GRANTED, as the system does), openDevice hands the opened
 * connection to the plugged device, and unplug announces USB_DEVICE_DETACHED.
 * Use with @Config(shadows = UsbCable.class).
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.HashMap;
import java.util.Map;

@Implements(UsbManager.class)
public class UsbCable extends ShadowUsbManager {
    private static final Map<String, EcgDevice> plugged = new HashMap<>();
    private static UsbDevice asking;
    private static PendingIntent answerTo;

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /** Plugs the device in; returns it as the phone lists it. */
    public static UsbDevice plug(EcgDevice device) {
        UsbDevice usb = device.usb();
        plugged.put(usb.getDeviceName(), device);
        shadowOf(usbManager()).addOrUpdateUsbDevice(usb, false);
        return usb;
    }

    /** Pulls the device out: it stops, leaves the list and the phone hears it detached. */
    public static void unplug(UsbDevice usb) {
        plugged.remove(usb.getDeviceName()).powerOff();
        shadowOf(usbManager()).removeUsbDevice(usb);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
    }

    /** The user's answer to the last permission request. */
    public static void answer(boolean granted) throws PendingIntent.CanceledException {
        if (granted) {
            usbManager().grantPermission(asking);
        }
        answerTo.send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra(UsbManager.EXTRA_DEVICE, asking)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, granted));
    }

    @Implementation
    protected void requestPermission(UsbDevice device, PendingIntent pi) {
        asking = device;
        answerTo = pi;
    }

    @Implementation
    @Override
    protected UsbDeviceConnection openDevice(UsbDevice usb) {
        EcgDevice device = plugged.get(usb.getDeviceName());
        if (device == null || !hasPermission(usb)) {
            return null;
        }
        UsbDeviceConnection connection = super.openDevice(usb);
        device.linkUsb(connection);
        return connection;
    }
}
