/*
 * Tests the SDK facade with a simulated ECG device: Bluetooth discovery and linking, the filter
 * and display settings, the RR indicator, and 30-second and manual recordings over USB. The Radio
 * and UsbCable shadows put devices in range or plug them in. Each test sets connection and record
 * callbacks that append lines to a shared list, and the test waits for them with hear or until,
 * which run the main looper. ECG and live-view packets come too often to list, so they are only
 * counted. The cloud server is started once per class, because recording needs a logged-in user.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.os.Environment;

import com.calnenex.data.SessionRecord;
import com.calnenex.osdk.beans.CollectErr;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import device.EcgDevice;
import device.Radio;
import device.UsbCable;

/** The facade with an ECG device: linking it over Bluetooth and USB, its settings, recording. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Radio.class, UsbCable.class})
public class EcgOpenApiHelperDeviceTest {
    private final EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
    // Written from callback threads and read by the test thread, so a copy-on-write list is used.
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private final AtomicInteger ecgPackets = new AtomicInteger();
    private final AtomicInteger browserPackets = new AtomicInteger();
    private Application app;
    private EcgManager core;

    // One server serves the whole class. Each test logs in again where it needs to, since restart
    // gives a fresh core.
    @BeforeClass
    public static void cloud() throws Exception {
        StandIns.freshServer();
    }

    @Before
    public void start() throws Exception {
        core = OsdkTests.restart();
        app = OsdkTests.app();
        sdk.initOsdk(app, "key1", "secret");
        sdk.setConnectCallback(new EcgOpenApiCallback.OsdkCallback() {
            @Override
            public void devicePlugIn() {
                heard.add("plug in");
            }

            @Override
            public void devicePlugOut() {
                heard.add("plug out");
            }

            @Override
            public void deviceSocketConnect() {
                heard.add("socket connect");
            }

            @Override
            public void deviceSocketLost() {
                heard.add("socket lost");
            }

            @Override
            public void deviceReady(byte[] deviceInfo) {
                // Records only whether the device info holds the SDK version text, so any other
                // content may change.
                heard.add("ready " + new String(deviceInfo).contains("openSdk=SDK:2.0.0"));
            }

            @Override
            public void deviceNotReady(CollectErr err) {
                heard.add("not ready " + err.getCode());
            }
        });
        sdk.setRecordCallback(new EcgOpenApiCallback.RecordCallback() {
            @Override
            public void startFailed(CollectErr err) {
                heard.add("start failed " + err.getCode());
            }

            @Override
            public void recordStart(String recordId) {
                heard.add("start " + recordId);
            }

            @Override
            public void recordTime(int seconds) {
                heard.add("time " + seconds);
            }

            @Override
            public void ecg(int[] ecg) {
                ecgPackets.incrementAndGet();
            }

            @Override
            public void leadOff(boolean leadOff) {
                heard.add("lead off " + leadOff);
            }

            @Override
            public void recordEnd(String recordId) {
                heard.add("end " + recordId);
            }

            @Override
            public void recordStatistics(String recordId, int averageHeartRate, String normalPercent,
                                         String irregularPercent, int category) {
                heard.add("statistics " + recordId + " " + averageHeartRate + " " + normalPercent + " "
                        + irregularPercent + " " + category);
            }
        });
        // Counts live-view packets, which keep flowing while the device is ready, even outside a
        // recording.
        sdk.setEcgBrowser(samples -> browserPackets.incrementAndGet());
    }

    @After
    public void finish() throws Exception {
        sdk.finishSdk();
    }

    private void hear(String what) throws InterruptedException {
        // Waits for the line anywhere in the list, not at a position, so unrelated callbacks
        // before it do not matter.
        OsdkTests.until(() -> heard.contains(what));
    }

    private EcgDevice bluetoothDevice(String serial) throws Exception {
        // The -50 is the signal strength later reported by deviceFound, and 200 is the sample rate
        // returned by getEcgSample. The device type must be set before connectBluetooth.
        EcgDevice device = new EcgDevice("ECG-1", "00:11:22:33:44:10", 1, -50, 200);
        device.serial = serial;
        device.acceptRfcomm();
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL);
        sdk.connectBluetooth(device.address, 1);
        return device;
    }

    @Test
    public void aBluetoothDeviceIsFoundLinkedCheckedAndSet() throws Exception {
        sdk.createBluetoothDiscovery(new EcgOpenApiCallback.BluetoothCallback() {
            @Override
            public void discoveryStarted() {
                heard.add("discovery");
            }

            @Override
            public void deviceFound(BluetoothDevice device, int rssi) {
                heard.add("found " + device.getName() + " " + rssi);
            }

            @Override
            public void discoveryFinished() {
                heard.add("discovered");
            }
        });
        assertTrue(sdk.isSupportBluetooth());
        Radio.inRange(new EcgDevice("ECG-1", "00:11:22:33:44:10", 1, -50, 200));
        sdk.startDiscovery();
        hear("discovered");
        // The order is exact: one discovery start, one found device, one finish.
        assertEquals(List.of("discovery", "found ECG-1 -50", "discovered"), heard);
        heard.clear();

        EcgDevice device = bluetoothDevice("B09-20261217");
        hear("ready true");
        // Over Bluetooth there is no plug-in callback, only the socket connection followed by
        // readiness.
        assertEquals(List.of("socket connect", "ready true"), heard);
        assertEquals(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL, sdk.getDeviceType());
        assertTrue(sdk.isDeviceConnected());
        assertTrue(sdk.isDeviceReady());
        assertEquals("B09-20261217", sdk.getDeviceSN());
        assertEquals(200, sdk.getEcgSample());
        OsdkTests.until(() -> browserPackets.get() > 50);

        sdk.set05hzFilter(true);
        assertTrue(sdk.get05hzFilterIsOpen());
        sdk.set05hzFilter(false);
        assertFalse(sdk.get05hzFilterIsOpen());
        // Baseline rebuild is on by default, while the 0.5 Hz filter is set explicitly before it
        // is read.
        assertTrue(sdk.getBaseLineRebuildIsOpen());
        sdk.setOpenBaseLineRebuild(false);
        assertFalse(sdk.getBaseLineRebuildIsOpen());

        // the live view stops with the display and goes on with it
        sdk.displayOff();
        // No packet may arrive in the 300 ms after displayOff. After displayOn, play must return
        // true before packets flow again.
        int shown = browserPackets.get();
        Thread.sleep(300);
        assertEquals(shown, browserPackets.get());
        sdk.displayOn();
        assertTrue(sdk.play());
        OsdkTests.until(() -> browserPackets.get() > shown + 50);

        // Each value is compared with the one before it: the first gives 0, 880 after 800 is +10
        // %, and 836 after 880 is -5 %.
        assertEquals(0, sdk.rrIndicator(800));
        assertEquals(10, sdk.rrIndicator(880));
        assertEquals(-5, sdk.rrIndicator(836));

        device.powerOff();
        hear("socket lost");
        assertFalse(sdk.isDeviceReady());
    }

    @Test
    public void aDeviceOfAnotherModelIsNotReady() throws Exception {
        // Only the serial differs from the ready device above, and this link ends in not ready
        // 20004 with no serial number kept.
        bluetoothDevice("X01-20261217");
        hear("not ready 20004");
        assertFalse(sdk.isDeviceReady());
        assertEquals(null, sdk.getDeviceSN());
    }

    @Test
    public void aUsbDeviceRecordsThirtySecondsAfterACountdownAndAManualRecordUntilStopped() throws Exception {
        // Both refusals arrive before startRecord returns, so they are read by index without
        // waiting: 10009 before login, then 20002 with no device linked.
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30);
        assertEquals("start failed 10009", heard.get(0));
        OsdkTests.logIn();
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30);
        assertEquals("start failed 20002", heard.get(1));

        // The USB host feature must be declared for hasSystemFeature_USB_HOST to report true.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        assertTrue(sdk.hasSystemFeature_USB_HOST());
        sdk.setDeviceType(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_USB);
        assertEquals(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_USB, sdk.getDeviceType());
        EcgDevice device = new EcgDevice("ECG-U", "00:11:22:33:44:11", 0, 0, 200);
        UsbDevice usb = UsbCable.plug(device);
        sdk.notifyUSBDeviceAttach();
        hear("plug in");
        // The plug-in callback comes first, and the device is only ready after UsbCable answers
        // true.
        UsbCable.answer(true);
        hear("ready true");
        assertEquals(device.serial, sdk.getDeviceSN());

        heard.clear();
        // With a 1000 ms countdown, recordStart must come at least a second after the request.
        sdk.setCountdownTime(1000);
        long asked = System.currentTimeMillis();
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_30);
        OsdkTests.until(() -> heard.stream().anyMatch(h -> h.startsWith("start ")));
        assertTrue(System.currentTimeMillis() - asked >= 1000);
        assertTrue(sdk.isRunningRecord());
        // The list was cleared before starting, so the record id is taken from its first line.
        String id = heard.get(0).substring("start ".length());
        OsdkTests.until(() -> heard.contains("time 2"));
        // Each change of the device's leads gives one leadOff callback with the new state.
        device.leadsOn = false;
        hear("lead off true");
        device.leadsOn = true;
        hear("lead off false");
        // The 30-second mode ends by itself: time 30 is heard but not time 31, the end comes after
        // time 30, and there are more than 5000 ECG callbacks.
        OsdkTests.until(() -> heard.stream().anyMatch(h -> h.startsWith("statistics ")));
        assertTrue(heard.contains("time 30"));
        assertFalse(heard.contains("time 31"));
        assertTrue(heard.indexOf("end " + id) > heard.indexOf("time 30"));
        assertTrue(ecgPackets.get() > 25 * 200);
        assertFalse(sdk.isRunningRecord());
        String statistics = heard.get(heard.size() - 1);
        // The pattern allows an average heart rate of 58 to 61, with 100 normal, 0 irregular and
        // category 1.
        assertTrue(statistics, statistics.matches("statistics " + id + " (5[89]|6[01]) 100 0 1"));

        // the record is kept with its MED file and the txt export
        SessionRecord kept = core.recordDb.queryAll().get(0);
        assertEquals(id, kept.id);
        // Stage 22 and duration "30" are stored with one item, and a text export named after the
        // user 501 goes to external storage.
        assertEquals(22, kept.stage);
        assertEquals("30", kept.duration);
        assertEquals(1, kept.items.size());
        assertTrue(new File(core.recordDir + "/" + id + "/" + id + "_main.MED").isFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "EcgSdkDemoTxt/501.txt").isFile());

        heard.clear();
        // With no countdown, a manual recording runs until stopRecord and then ends with
        // statistics like the timed one, leaving two records in the database.
        sdk.setCountdownTime(0);
        sdk.startRecord(EcgOpenApiHelper.RECORD_MODE.RECORD_MODE_MANUAL);
        OsdkTests.until(() -> heard.contains("time 2"));
        sdk.stopRecord();
        OsdkTests.until(() -> heard.stream().anyMatch(h -> h.startsWith("statistics ")));
        assertTrue(heard.stream().anyMatch(h -> h.startsWith("end ")));
        assertEquals(2, core.recordDb.queryAll().size());

        // Unplugging gives the plug-out callback as well as the lost socket.
        UsbCable.unplug(usb);
        hear("plug out");
        hear("socket lost");
    }
}
