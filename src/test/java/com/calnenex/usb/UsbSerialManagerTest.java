/*
 * Runs UsbSerialManager against the UsbCable shadow and an EcgDevice. It checks that a granted
 * port passes the device's bytes to the listener and carries written commands back, and that a
 * refused permission or a missing device reports failure. Handler messages, recorded by their what
 * code, and the state listener's "found" and "detached" calls all go into one list, so each test
 * can assert their exact order.
 */
package com.calnenex.usb;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dallatec.decode.EcgFrameCodec;
import com.dallatec.decode.FrameChecker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import device.EcgDevice;
import device.UsbCable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCable.class)
public class UsbSerialManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> heard = new CopyOnWriteArrayList<>();
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    /**
     * A new manager is built before each test, so no port or listener carries over.
     */
    private UsbSerialManager manager;

    @Before
    public void caller() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        manager = new UsbSerialManager(app);
        // The handler runs on the main looper, so its messages show up in heard only once the test
        // idles that looper.
        manager.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                heard.add(msg.what);
            }
        };
        // Keeps only the first length bytes of each buffer, so data holds exactly the byte stream
        // read from the port.
        manager.listener = (bytes, length) -> data.write(bytes, 0, length);
        manager.stateListener = new UsbSerialManager.StateListener() {
            @Override
            public void onDisconnected() {
                heard.add("detached");
            }

            @Override
            public void onConnected() {
                heard.add("found");
            }
        };
    }

    /**
     * Polls for up to 10 s. Each round idles the main looper so posted messages and broadcasts
     * run, then sleeps 10 ms so reader threads can progress. It fails with "timed out" if the
     * deadline passes.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void portCarriesBytesBothWaysUntilDetached() throws Exception {
        EcgDevice device = new EcgDevice("ECG-U", "FT000001", 0, 0, 250);
        UsbDevice usb = UsbCable.plug(device);
        manager.tryConnect();
        UsbCable.answer(true);
        // Waits for at least 55 bytes to arrive from the device.
        until(() -> data.size() >= 5 * 11);
        assertTrue(manager.isOpen());

        byte[] command = EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_DEVICE, new byte[0]);
        manager.readThread.write(command);
        until(() -> device.received().length >= command.length);
        assertArrayEquals(command, device.received());
        byte[] got = data.toByteArray();
        // What arrived equals the start of what the device sent, so no byte was lost or reordered.
        assertArrayEquals(Arrays.copyOf(device.sent(), got.length), got);
        // Byte 0 must be 0xFF, and the frame from index 1 must pass the check; & 255 turns the
        // signed length byte into 0–255.
        assertTrue(got[0] == -1 && FrameChecker.checkFrame(got, 1, got[1] & 255));

        // another device (no serial driver for it) pulled out leaves the port open
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, Shadow.newInstanceOf(UsbDevice.class)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.isOpen());

        UsbCable.unplug(usb);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isOpen());
        // The exact order of the calls: the state listener's "found", message 4, "detached", then
        // message 6.
        assertEquals(asList("found", 4, "detached", 6), heard);
    }

    @Test
    public void refusedPermissionOrNoDeviceFails() throws Exception {
        UsbDevice usb = UsbCable.plug(new EcgDevice("ECG-U", "FT000001", 0, 0, 250));
        manager.tryConnect();
        UsbCable.answer(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isOpen());
        // A refused permission gives "found" followed by message 5, and the port stays closed.
        assertEquals(asList("found", 5), heard);

        heard.clear();
        UsbCable.unplug(usb);
        manager.tryConnect();
        shadowOf(Looper.getMainLooper()).idle();
        // With the device unplugged, tryConnect reports only message 5.
        assertEquals(asList(5), heard);
    }
}
