/*
 * The air between the phone and the device stand-ins, for the discovery part: Robolectric's
 * ShadowBluetoothAdapter with a discovery that finds devices. Robolectric's own startDiscovery
 * only sets a flag; here ACTION_DISCOVERY_STARTED goes out at once, as the adapter announces it,
 * and the inquiry results follow on the main looper: each device in range answers two inquiry
 * rounds (ACTION_FOUND with its name and RSSI), then ACTION_DISCOVERY_FINISHED.
 * Use with @Config(shadows = Radio.class).
 */
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Arrays;
import java.util.List;

@Implements(BluetoothAdapter.class)
public class Radio extends ShadowBluetoothAdapter {
    private static List<EcgDevice> inRange = Arrays.asList();

    /** The devices that answer the next inquiries. */
    public static void inRange(EcgDevice... devices) {
        inRange = Arrays.asList(devices);
    }

    @Implementation
    @Override
    protected boolean startDiscovery() {
        super.startDiscovery();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        List<EcgDevice> answering = inRange;
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int round = 0; round < 2; round++) {
                for (EcgDevice device : answering) {
                    context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                            .putExtra(BluetoothDevice.EXTRA_DEVICE, device.bluetooth())
                            .putExtra(BluetoothDevice.EXTRA_NAME, device.name)
                            .putExtra(BluetoothDevice.EXTRA_RSSI, (short) device.rssi));
                }
            }
            if (isDiscovering()) {
                super.cancelDiscovery();
                context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            }
        });
        return true;
    }
}
