package com.calnenex.sdk;

import static com.calnenex.bluetooth.BluetoothDeviceManagerTest.until;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import com.dallatec.protocol.Protocol;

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
    private final EcgManager manager = EcgManager.getInstance();
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void caller() {
        manager.context = app;
        ConnectManager.getInstance().connector = null;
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
        manager.setMode(100000);
        assertTrue(connect.connector instanceof BluetoothConnector);
        assertEquals(100000, connect.connector.mode);

        manager.address = "00:11:22:33:44:20";
        manager.connectType = 2;
        manager.setMode(200000);
        AudioConnector audio = (AudioConnector) connect.connector;
        assertEquals(asList(200000, 2, "00:11:22:33:44:20", true, true, 0), asList(audio.mode,
                audio.targetType, audio.targetAddress, audio.audioParams.current.audio,
                audio.audioParams.current.audioEnabled, audio.audioParams.current.audioMode));

        manager.setMode(500000);
        assertSame(manager.storeFlag, connect.connector);
        manager.setMode(300000);
        assertSame(manager.storeFlag, connect.connector);
    }

    @Test
    public void initAppliesTheStoredModeThenTheSettersTellTheListener() throws Exception {
        AppSettings.getInstance().mode = 2;
        EcgManager.init();
        assertArrayEquals(new short[] {1021, 1022, 1020}, ModeMixer.getInstance().permute((short) 1, (short) 2, (short) 3));
        AppSettings.getInstance().mode = 7;
        EcgManager.init();
        assertArrayEquals(new short[] {1, 2, 3}, ModeMixer.getInstance().permute((short) 1, (short) 2, (short) 3));
        assertEquals(asList("init", "init"), heard);

        manager.setEnabled(false);
        manager.setSaving(true);
        manager.setRecording(true);
        manager.setPaused(true);
        manager.setFiltering(false);
        assertEquals(7, heard.size());
        assertEquals(asList(false, true, true, true, false, false, false), asList(manager.enabled,
                manager.saving, manager.recording, manager.paused, manager.filtering, manager.running,
                manager.audioEnabled));
        manager.setEnabled(true);
        manager.setSaving(false);
        manager.setRecording(false);
        manager.setPaused(false);
        manager.setFiltering(true);
    }

    @Test
    public void serialConnectorStreamsFromTheUsbLinkAndStartRecordingRestartsIt() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        manager.setMode(100000);
        assertFalse(EcgManager.startRecording());

        EcgDevice device = new EcgDevice("ECG-U", "FT000018", 0, 0, 250);
        device.version = 7;
        UsbDevice usb = UsbCable.plug(device);
        manager.setMode(400000);
        SerialConnector serial = (SerialConnector) EcgManager.getConnector().connector;
        UsbCable.answer(true);
        until(() -> serial.getTimestamp() != 0 && serial.getFirmwareVersion() != null);
        assertEquals("7", serial.getFirmwareVersion());
        assertTrue(Math.abs(System.currentTimeMillis() - serial.getTimestamp()) < 3000);
        assertTrue(serial.readValue(2) >= 0);
        assertNull(serial.transport.reader.getError());

        manager.setMode(300000);
        EcgManager.getConnector().disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(serial.transport.port.isOpen());
        assertEquals("the port is closed", serial.transport.reader.getError());
        int before = device.sent().length;
        assertTrue(EcgManager.startRecording());
        until(() -> serial.transport.reader.getError() == null && device.sent().length > before + 100);
        assertTrue(serial.transport.port.isOpen());
        UsbCable.unplug(usb);
    }

    @Test
    public void bluetoothConnectorLinksAndSendsTextAsACommand17Frame() throws Exception {
        EcgDevice device = new EcgDevice("ECG-B", "00:11:22:33:44:18", 1, -50, 250);
        device.acceptRfcomm();
        manager.setMode(100000);
        BluetoothConnector bluetooth = (BluetoothConnector) EcgManager.getConnector().connector;
        bluetooth.connect(device.address, 1);
        // the answers come first, then the samples
        until(() -> "12".equals(bluetooth.getFirmwareVersion()) && bluetooth.getTimestamp() != 0
                && !Float.isNaN(bluetooth.readValue(3)));
        assertTrue(Math.abs(System.currentTimeMillis() - bluetooth.getTimestamp()) < 3000);
        bluetooth.setSensorEnabled(0, false);
        float lead2 = bluetooth.readValue(3);
        assertTrue(lead2 >= 0 && lead2 <= 1650);
        assertEquals(Float.NaN, bluetooth.readValue(1), 0);

        byte[] text = "hello ECG".getBytes(StandardCharsets.UTF_8);
        byte[] frame = EcgFrameCodec.buildFrame((byte) 17, text);
        assertTrue(Protocol.isValidText("hello ECG") && Protocol.isValidData(text));
        assertTrue(bluetooth.protocol.send((byte) 17, (byte) -1, frame, Protocol.DEFAULT_OPTION));
        assertFalse(bluetooth.protocol.send((byte) 18, (byte) -1, frame, Protocol.DEFAULT_OPTION));
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(EcgFrameCodec.createQueryVersionFrame());
        expected.write(EcgFrameCodec.createQueryTimeFrame());
        expected.write(frame);
        until(() -> device.received().length >= expected.size());
        assertArrayEquals(expected.toByteArray(), device.received());

        EcgManager.getConnector().disconnect();
        assertFalse(bluetooth.protocol.send((byte) 17, (byte) -1, frame, Protocol.DEFAULT_OPTION));
        device.powerOff();
    }

    @Test
    public void fileConnectorLoadsFramesAndRefusesABadFile() throws Exception {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(EcgFrameCodec.buildFrame((byte) 24, new byte[] {31}));
        file.write(EcgFrameCodec.buildFrame((byte) 23, new byte[] {24, 3, 15, 10, 20, 30}));
        file.write(EcgFrameCodec.buildFrame((byte) 1, new byte[] {0, 100, 1, 5, 127, 126, 7}));
        byte[] bytes = file.toByteArray();
        manager.setMode(500000);
        FileConnector loaded = (FileConnector) EcgManager.getConnector().connector;
        loaded.load("rec.ecg", bytes);
        assertSame(bytes, loaded.data);
        assertEquals("31", loaded.getFirmwareVersion());
        assertEquals(EcgFrameCodec.fromArray(new short[] {24, 3, 15, 10, 20, 30}), loaded.getTimestamp());
        assertEquals(asList(100f, 133f, -2f), asList(loaded.readValue(1), loaded.readValue(6), loaded.readValue(4)));

        byte[] damaged = bytes.clone();
        damaged[8] ^= 1;
        byte[][] refused = {damaged, {0, -1, 3, 24, 1, 28}, Arrays.copyOf(bytes, 10), {}};
        for (byte[] bad : refused) {
            try {
                loaded.load("bad.ecg", bad);
                fail();
            } catch (DataException | FormatException e) {
                assertEquals(bad == damaged, e instanceof DataException);
            }
        }
        assertSame(bytes, loaded.data);
        assertEquals("31", loaded.getFirmwareVersion());
    }
}
