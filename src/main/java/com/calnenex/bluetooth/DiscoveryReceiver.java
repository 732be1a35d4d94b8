/*
 * Turns the scanner's discovery broadcasts into calls. A started broadcast goes straight to the
 * listener, a finished one goes to finishDiscovery, and each found device goes to onDeviceFound
 * according to its type.
 */
package com.calnenex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DiscoveryReceiver extends BroadcastReceiver {
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
			scanner.listener.onDiscoveryStarted();
			return;
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// When the broadcast has no RSSI extra, rssi is Short.MIN_VALUE.
			short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
			// Unknown type 0 matches no case and is dropped; LE-only devices pass only when the
			// hardware reports LE support.
			switch (BluetoothScanner.getDeviceType(device)) {
			case 1:
				scanner.onDeviceFound(device, rssi);
				break;
			case 2:
				if (scanner.hasLeFeature)
					scanner.onDeviceFound(device, rssi);
				break;
			case 3:
				scanner.onDeviceFound(device, rssi);
				break;
			}
		} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			scanner.finishDiscovery();
		}
	}

	final BluetoothScanner scanner;

	DiscoveryReceiver(BluetoothScanner bluetoothScanner) {
		this.scanner = bluetoothScanner;
	}

}
