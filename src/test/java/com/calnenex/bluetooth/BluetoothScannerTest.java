/*
 * Tests BluetoothScanner with Radio shadowing the radio and putting EcgDevice objects in range.
 * scan() sets whether the package manager reports the LE feature and starts a scan. It then runs
 * the main looper, so the scan's callbacks, which append to heard, are delivered before it
 * returns.
 */
package com.calnenex.bluetooth;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

import device.EcgDevice;
import device.Radio;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Radio.class)
public class BluetoothScannerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A plain list is enough because the callbacks run during idle() on the test thread.
     */
    private final List<String> heard = new ArrayList<>();

    private BluetoothScanner scan(boolean leFeature) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, leFeature);
        BluetoothScanner scanner = new BluetoothScanner(app);
        scanner.listener = new BluetoothScannerBase.ScanListener() {
            @Override
            public void onDiscoveryStarted() {
                heard.add("started");
            }

            @Override
            public void onDiscoveryFinished() {
                heard.add("finished");
            }

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
                heard.add(device.getName() + " " + rssi);
            }
        };
        scanner.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    @Test
    public void scanHearsStartThenEachDeviceOnceWithItsRssiThenEnd() {
        Radio.inRange(new EcgDevice("ECG-A", "00:11:22:33:44:01", 3, -48, 250),
                new EcgDevice("ECG-B", "00:11:22:33:44:02", 2, -71, 250));
        BluetoothScanner scanner = scan(true);
        // Each in-range device is heard once, with the rssi it was built with, between started and
        // finished.
        assertEquals(asList("started", "ECG-A -48", "ECG-B -71", "finished"), heard);

        heard.clear();
        scanner.startScan();
        shadowOf(Looper.getMainLooper()).idle();
        // A second scan on the same scanner hears the same sequence again; only its last four
        // entries are compared.
        assertEquals(asList("started", "ECG-A -48", "ECG-B -71", "finished"),
                heard.subList(heard.size() - 4, heard.size()));
    }

    @Test
    public void leOnlyDevicesNeedTheLeFeatureAndNoAdapterMeansNoScan() {
        Radio.inRange(new EcgDevice("ECG-A", "00:11:22:33:44:01", 1, -48, 250),
                new EcgDevice("ECG-B", "00:11:22:33:44:02", 2, -71, 250));
        scan(false);
        // Without the LE feature, only ECG-A, built with type 1, is found; ECG-B, built with type
        // 2, is left out.
        assertEquals(asList("started", "ECG-A -48", "finished"), heard);

        heard.clear();
        // This is a static shadow setting, put back in finally so that later tests keep an
        // adapter.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        try {
            assertFalse(scan(true).isAdapterAvailable());
            // With no adapter, startScan reports nothing at all, not even started.
            assertEquals(asList(), heard);
        } finally {
            ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        }
    }
}
