/*
 * Tests BluetoothDeviceManager against EcgDevice objects that act as the remote device. Caller
 * records the callbacks as event names and received bytes, and until() polls a condition while
 * running the main looper's posted work. A link test connects with switchDriver and sends a string
 * and a frame. It then compares the bytes in both directions and checks the connected,
 * disconnected, finished sequence after the device powers off.
 */
package com.calnenex.bluetooth;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.dallatec.decode.EcgFrameCodec;
import com.dallatec.decode.FrameChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import device.EcgDevice;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceManagerTest {

    /** The caller: what the manager passes on. */
    private static final class Caller implements BluetoothCallback {
        /**
         * A copy-on-write list and a ByteArrayOutputStream, whose writes are synchronized, are
         * used because callbacks may arrive off the test thread.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        @Override
        public void onDeviceFound(BluetoothDevice device) {
            events.add("found");
        }

        @Override
        public void onError(ErrorCode code) {
            events.add(code.name());
        }

        @Override
        public void onData(byte[] bytes, int length) {
            data.write(bytes, 0, length);
        }

        @Override
        public void onConnected() {
            events.add("connected");
        }

        @Override
        public void onDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }
    }

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Fails the test once 10 s pass without the condition becoming true.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what has been posted to the main looper, so callbacks delivered there reach
            // Caller.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Links with the device as the given type, sends it a string and a 24-byte frame, gets its
     * frames, and hears the link go up and down and end when the device goes away.
     */
    private static void linkCarriesBytesBothWays(EcgDevice device, int type) throws Exception {
        Caller caller = new Caller();
        BluetoothDeviceManager manager = new BluetoothDeviceManager(RuntimeEnvironment.getApplication(), caller);
        manager.switchDriver(device.address, type);
        until(() -> manager.isRunning() && caller.events.contains("connected"));

        byte[] command = EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_SET_PARAM, new byte[20]);
        manager.sendString("ID?");
        manager.sendBytes(command);
        // The device must have received the 3 bytes of "ID?" plus the whole frame, and the caller
        // at least 5 * 11 = 55 bytes.
        until(() -> device.received().length >= 3 + command.length && caller.data.size() >= 5 * 11);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("ID?".getBytes(StandardCharsets.US_ASCII));
        expected.write(command);
        // The device gets the string and the frame back to back, in the order they were sent.
        assertArrayEquals(expected.toByteArray(), device.received());
        byte[] got = caller.data.toByteArray();
        // What reached the caller is a prefix of what the device sent, however far it had got.
        assertArrayEquals(Arrays.copyOf(device.sent(), got.length), got);
        // The first byte is 0xFF, and checkFrame accepts the bytes from offset 1 when given the
        // second byte read unsigned (& 255).
        assertTrue(got[0] == -1 && FrameChecker.checkFrame(got, 1, got[1] & 255));

        device.powerOff();
        until(() -> caller.events.contains("finished"));
        // Exactly these three events come, in this order, with nothing else such as an error.
        assertEquals(asList("connected", "disconnected", "finished"), caller.events);
        assertFalse(manager.isRunning());
        manager.release();
    }

    @Test
    public void classicLinkCarriesBytesBothWays() throws Exception {
        EcgDevice device = new EcgDevice("ECG-C", "00:11:22:33:44:03", 1, -50, 250);
        // Type 1 goes with a device that accepts RFCOMM; type 2 below goes with a GATT server.
        device.acceptRfcomm();
        linkCarriesBytesBothWays(device, 1);
    }

    @Test
    public void leLinkCarriesBytesBothWays() throws Exception {
        EcgDevice device = new EcgDevice("ECG-L", "00:11:22:33:44:04", 2, -60, 250);
        device.serveGatt();
        linkCarriesBytesBothWays(device, 2);
    }

    @Test
    public void unknownTypeAndBadAddressAreReported() {
        Caller caller = new Caller();
        BluetoothDeviceManager manager = new BluetoothDeviceManager(RuntimeEnvironment.getApplication(), caller);
        // Types 0 and 4 are refused as unknown without starting. Type 3 is accepted, but the bad
        // address fails to connect, which also ends with finished.
        manager.switchDriver("00:11:22:33:44:05", 0);
        assertFalse(manager.isRunning());
        manager.switchDriver("00:11:22:33:44:05", 4);
        manager.switchDriver("not an address", 3);
        assertEquals(asList("BT_ERROR_DEVICE_UNKNOWN_TYPE", "BT_ERROR_DEVICE_UNKNOWN_TYPE",
                "BT_ERROR_CONNECT_FAILED", "finished"), caller.events);
        assertFalse(manager.isRunning());
    }
}
