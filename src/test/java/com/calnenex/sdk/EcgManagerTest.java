/*
 * Drives the EcgManager singleton through its connection modes under Robolectric, with EcgDevice
 * objects and the UsbCable shadow on the far end of each link. Each test picks a mode with
 * setMode, which installs a connector on the shared ConnectManager singleton. It then reads that
 * connector's fields or the values EcgManager reports through it: firmware version, timestamp and
 * channel values. Both managers outlive a single test, so the @Before step clears the connector
 * and replaces the listener. Every test therefore starts with no connector and an empty record of
 * listener calls.
 */
package com.calnenex.sdk;

import static com.calnenex.bluetooth.BluetoothDeviceManagerTest.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.Looper;

import com.app.core.AppSettings;
import com.calnenex.axis.ModeMixer;
import com.dallatec.connect.AudioConnector;
import com.dallatec.connect.BluetoothConnector;
import com.dallatec.connect.FileConnector;
import com.dallatec.connect.SerialConnector;
import com.dallatec.core.ConnectManager;
import com.dallatec.data.error.DataException;
import com.dallatec.data.error.FormatException;
import com.dallatec.decode.EcgFrameCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import device.EcgDevice;
import device.UsbCable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbCable.class)
public class EcgManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same instance is used by every test, so flags and mode set in one test stay set for the
     * next unless a test puts them back.
     */
    private final EcgManager manager = EcgManager.getInstance();
    /**
     * Holds each listener call in order, "init" or "changed". The copy-on-write list can be
     * appended on one thread and read on another without locking.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void caller() {
        // Robolectric builds a new application for each test, so the singleton is pointed at the
        // current one.
        manager.context = app;
        // With the connector cleared, a test that checks the installed connector sees only what
        // its own setMode put there.
        ConnectManager.getInstance().connector = null;
        // A fresh listener per test, so heard counts only this test's callbacks.
        ConnectManager.getInstance().events.listener = new ConnectManager.Listener() {
            @Override
            public void onInit() {
                heard.add("init");
            }

            @Override
            public void onChanged() {
                heard.add("changed");
            }
        };
    }

    @Test
    public void eachModeInstallsItsConnectorAndAnUnknownModeLeavesIt() {
        ConnectManager connect = EcgManager.getConnector();
        assertSame(ConnectManager.getInstance(), connect);
        // Mode 100000 installs a BluetoothConnector and stores the mode on it.
        manager.setMode(100000);
        assertTrue(connect.connector instanceof BluetoothConnector);
        assertEquals(100000, connect.connector.mode);

        // Target and audio options are set before the switch; the assertions show the
        // AudioConnector created by setMode(200000) picks them all up.
        manager.setConnectTarget("00:11:22:33:44:20", 2);
        manager.setAudioOptions(false, true, 1);
        manager.setMode(200000);
        AudioConnector audio = (AudioConnector) connect.connector;
        assertEquals(asList(200000, 2, "00:11:22:33:44:20", false, true, 1), asList(audio.mode,
                audio.targetType, audio.targetAddress, audio.audioParams.current.audio,
                audio.audioParams.current.audioEnabled, audio.audioParams.current.audioMode));

        // 500000 installs the connector held in storeFlag. 300000 has no connector of its own and
        // leaves that same one in place.
        manager.setMode(500000);
        assertSame(manager.storeFlag, connect.connector);
        manager.setMode(300000);
        assertSame(manager.storeFlag, connect.connector);
    }

    @Test
    public void initAppliesTheStoredModeThenTheSettersTellTheListener() throws Exception {
        // With stored mode 2, init makes ModeMixer remap the inputs 1, 2, 3 as asserted. With 7 it
        // returns them unchanged. Each init call reports "init" once.
        AppSettings.getInstance().mode = 2;
        EcgManager.init();
        assertArrayEquals(new short[] {1021, 1022, 1020}, ModeMixer.getInstance().permute((short) 1, (short) 2, (short) 3));
        AppSettings.getInstance().mode = 7;
        EcgManager.init();
        assertArrayEquals(new short[] {1, 2, 3}, ModeMixer.getInstance().permute((short) 1, (short) 2, (short) 3));
        assertEquals(asList("init", "init"), heard);

        // Each of the five setters reports "changed" once: 2 inits + 5 = 7 calls. running and
        // audioEnabled are not touched and stay false.
        manager.setEnabled(false);
        manager.setSaving(true);
        manager.setRecording(true);
        manager.setPaused(true);
        manager.setFiltering(false);
        assertEquals(7, heard.size());
        assertEquals(asList(false, true, true, true, false, false, false), asList(manager.enabled,
                manager.saving, manager.recording, manager.paused, manager.filtering, manager.running,
                manager.audioEnabled));
        // Puts the flags back, since the singleton carries them into the tests that follow.
        manager.setEnabled(true);
        manager.setSaving(false);
        manager.setRecording(false);
        manager.setPaused(false);
        manager.setFiltering(true);
    }

    @Test
    public void serialConnectorStreamsFromTheUsbLinkAndStartRecordingRestartsIt() throws Exception {
        // Turns on the USB host feature in the shadowed package manager before the serial mode is
        // chosen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        manager.setMode(100000);
        // In the Bluetooth mode with no device linked, startRecording reports failure.
        assertFalse(EcgManager.startRecording());

        EcgDevice device = new EcgDevice("ECG-U", "FT000018", 0, 0, 250);
        // The firmware version EcgManager reports is this number as text, "7".
        device.version = 7;
        UsbDevice usb = UsbCable.plug(device);
        manager.setMode(400000);
        SerialConnector serial = (SerialConnector) EcgManager.getConnector().connector;
        // Grants the pending USB permission; the reader starts only after this.
        UsbCable.answer(true);
        // Polls until both the timestamp and the version have been read from the device.
        until(() -> EcgManager.getTimestamp() != 0 && EcgManager.getFirmwareVersion() != null);
        assertEquals("7", EcgManager.getFirmwareVersion());
        assertTrue(Math.abs(System.currentTimeMillis() - EcgManager.getTimestamp()) < 3000);
        assertTrue(EcgManager.readValue(2) >= 0);
        assertNull(serial.transport.reader.getError());

        // 300000 has no connector, so the serial connector stays installed for the disconnect and
        // restart below.
        manager.setMode(300000);
        EcgManager.disconnectDevice();
        // Runs the main-looper work queued by the disconnect; the port state and reader error are
        // checked only after it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serial.transport.port.isOpen());
        assertEquals("the port is closed", serial.transport.reader.getError());
        // Counts the bytes the device has sent so far. More than 100 new bytes, with the reader
        // error cleared, shows startRecording reopened the port.
        int before = device.sent().length;
        assertTrue(EcgManager.startRecording());
        until(() -> serial.transport.reader.getError() == null && device.sent().length > before + 100);
        assertTrue(serial.transport.port.isOpen());
        // Unplugs so the device is not seen by later tests.
        UsbCable.unplug(usb);
    }

    @Test
    public void bluetoothConnectorLinksAndSendsTextAsACommand17Frame() throws Exception {
        EcgDevice device = new EcgDevice("ECG-B", "00:11:22:33:44:18", 1, -50, 250);
        device.acceptRfcomm();
        manager.setMode(100000);
        BluetoothConnector bluetooth = (BluetoothConnector) EcgManager.getConnector().connector;
        // connectBluetooth records the address as manager.mac.
        manager.connectBluetooth(device.address, 1);
        assertEquals(device.address, manager.mac);
        // the answers come first, then the samples
        until(() -> "12".equals(EcgManager.getFirmwareVersion()) && EcgManager.getTimestamp() != 0
                && !Float.isNaN(EcgManager.readValue(3)));
        assertTrue(Math.abs(System.currentTimeMillis() - EcgManager.getTimestamp()) < 3000);
        // With sensor 0 disabled, channel 1 reads NaN while channel 3 still gives a value between
        // 0 and 1650.
        EcgManager.setSensorEnabled(0, false);
        float lead2 = EcgManager.readValue(3);
        assertTrue(lead2 >= 0 && lead2 <= 1650);
        assertEquals(Float.NaN, EcgManager.readValue(1), 0);

        assertTrue(EcgManager.sendMessage("hello ECG"));
        // refused: no text, a verify key whose check byte is wrong; nothing is sent
        assertFalse(EcgManager.sendMessage(""));
        // The verify settings are set directly on the connector. With key "0102" the send is
        // refused, as the existing comment says.
        bluetooth.verifyEnabled = true;
        bluetooth.verifyKey = "0102";
        assertFalse(EcgManager.sendMessage("hello ECG"));
        // The device must have received exactly the version query, the time query and one
        // command-17 frame. This shows only the first send reached it.
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(EcgFrameCodec.createQueryVersionFrame());
        expected.write(EcgFrameCodec.createQueryTimeFrame());
        expected.write(EcgFrameCodec.buildFrame((byte) 17, "hello ECG".getBytes(StandardCharsets.UTF_8)));
        until(() -> device.received().length >= expected.size());
        assertArrayEquals(expected.toByteArray(), device.received());

        // Key "0101" is set before the disconnect, so the refusal that follows comes from the
        // closed link.
        bluetooth.verifyKey = "0101";
        EcgManager.disconnectDevice();
        assertFalse(EcgManager.sendMessage("hello ECG"));
        device.powerOff();
    }

    @Test
    public void fileConnectorLoadsFramesAndRefusesABadFile() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        // Three frames: command 24 carries the firmware version (31), command 23 six timestamp
        // values, and command 1 channel values.
        file.write(EcgFrameCodec.buildFrame((byte) 24, new byte[] {31}));
        file.write(EcgFrameCodec.buildFrame((byte) 23, new byte[] {24, 3, 15, 10, 20, 30}));
        file.write(EcgFrameCodec.buildFrame((byte) 1, new byte[] {0, 100, 1, 5, 127, 126, 7}));
        byte[] bytes = file.toByteArray();
        manager.setMode(500000);
        FileConnector loaded = (FileConnector) EcgManager.getConnector().connector;
        manager.saveFile("rec.ecg", bytes);
        // saveFile keeps the very array it was given, not a copy.
        assertSame(bytes, loaded.data);
        assertEquals("31", EcgManager.getFirmwareVersion());
        assertEquals(EcgFrameCodec.fromArray(new short[] {24, 3, 15, 10, 20, 30}), EcgManager.getTimestamp());
        // Channels 1, 6 and 4 read 100, 133 and -2 from the command-1 payload.
        assertEquals(asList(100f, 133f, -2f), asList(EcgManager.readValue(1), EcgManager.readValue(6), EcgManager.readValue(4)));

        byte[] damaged = bytes.clone();
        // Flipping the low bit of byte 8 leaves the layout intact. Only this input is expected to
        // raise DataException; the others raise FormatException.
        damaged[8] ^= 1;
        // Refused inputs: the damaged copy, a six-byte made-up frame, the first 10 bytes of the
        // good file, and an empty array.
        byte[][] refused = {damaged, {0, -1, 3, 24, 1, 28}, Arrays.copyOf(bytes, 10), {}};
        for (byte[] bad : refused) {
            try {
                manager.saveFile("bad.ecg", bad);
                fail();
            } catch (DataException | FormatException e) {
                // The reference comparison picks out the damaged array, the single input expected
                // to give DataException.
                assertEquals(bad == damaged, e instanceof DataException);
            }
        }
        assertThrows(FormatException.class, () -> manager.loadAssetFile("city.json"));
        // After the refused loads the first file's data and version are still in place.
        assertSame(bytes, loaded.data);
        assertEquals("31", EcgManager.getFirmwareVersion());
    }
}
