/*
 * Runs classic Bluetooth discovery through system broadcasts and reports each newly seen device
 * once per scan. startScan cancels any earlier scan, registers DiscoveryReceiver for the started,
 * found and finished actions, and starts discovery. The receiver feeds devices back to
 * onDeviceFound, which filters them by the scanning flag and the foundDevices list.
 * finishDiscovery runs from stopScan or from the finished broadcast; it clears that list and tells
 * the listener, so the listener inherited from the base class must be set before a scan begins.
 */
package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import java.util.ArrayList;

public final class BluetoothScanner extends BluetoothScannerBase {
	private boolean scanning = false;
	private boolean receiverRegistered = false;
	/**
	 * One receiver instance is registered for all three actions, and a single unregister removes
	 * it.
	 */
	private final BroadcastReceiver receiver = new DiscoveryReceiver(this);
	
	/**
	 * Set once in the constructor; while it is false, DiscoveryReceiver drops LE-only devices.
	 */
	boolean hasLeFeature = false;
	
	/**
	 * Matched with indexOf, which relies on BluetoothDevice equality by address.
	 */
	ArrayList foundDevices = new ArrayList();
	
	private static boolean hasSameType(BluetoothDevice first,
			BluetoothDevice second) {
		return getDeviceType(first) == getDeviceType(second);
	}

	/**
	 * Returns 1 or 2 for the device whose type code equals the higher rank, checking the first
	 * device first, and 0 if neither matches. For example, classic (rank 2) against LE-only gives
	 * maxRank = 2, which is LE's type code, so the result is 2.
	 */
	private static int pickPreferredType(BluetoothDevice first,
			BluetoothDevice second) {
		int preferred = 0;
		int firstRank = getRank(first);
		int secondRank = getRank(second);
		int maxRank = firstRank > secondRank ? firstRank : secondRank;
		new StringBuilder("---finalType---  maxtype:").append(maxRank).append(",type1:")
				.append(getDeviceType(first)).append(",type2:")
				.append(getDeviceType(second));

	
		if (maxRank == getDeviceType(first))
			preferred = 1;
		else if (maxRank == getDeviceType(second))
			preferred = 2;
		return preferred;
	}

	private static boolean isLeOnly(BluetoothDevice device) {
		return getDeviceType(device) == 2;
	}

	private static boolean isLeSupported(
			BluetoothScanner scanner) {
		return scanner.hasLeFeature;
	}

	private static void finishScannerDiscovery(
			BluetoothScanner scanner) {
		scanner.finishDiscovery();
	}

	private static boolean isClassicCapable(
			BluetoothDevice device) {
		// True for classic (1) and dual (3), false for LE-only and unknown.
		int type = getDeviceType(device);
		boolean capable = false;
		if (type == 3)
			capable = true;
		else if (type == 1)
			capable = true;
		return capable;
	}

	private static boolean isSameAddress(
			BluetoothDevice first,
			BluetoothDevice second) {
		return first.getAddress().equals(
				second.getAddress());
	}

	private static boolean isSameDevice(
			BluetoothDevice first,
			BluetoothDevice second) {
		// Both the address and the type code must match.
		return (first.getAddress()
				.equals(second.getAddress()))
				&& (getDeviceType(first) == getDeviceType(second));
	}

	private static String describeDevice(BluetoothDevice device) {
		StringBuilder sb = new StringBuilder();
		sb.append("BluetoothDevice:");
		String address = device.getAddress();
		StringBuilder addressPart = new StringBuilder(String
				.valueOf(address));
		addressPart.append(",");
		sb.append(addressPart.toString());
		// getName may return null, which String.valueOf turns into the text "null".
		String name = device.getName();
		StringBuilder namePart = new StringBuilder(String
				.valueOf(name));
		namePart.append(",");
		sb.append(namePart.toString());

		// Type codes outside 0..3 and bond states outside 10..12 (BOND_NONE, BONDING, BONDED)
		// append nothing, so the string then ends after the name or type.
		String deviceType = "";
		switch (getDeviceType(device)) {
		case 0:
			deviceType = "UNKNOWN,";
			sb.append(deviceType);
			break;
		case 1:
			deviceType = "CLASSIC,";
			sb.append(deviceType);
			break;
		case 2:
			deviceType = "LE-only,";
			sb.append(deviceType);
			break;
		case 3:
			deviceType = "DUAL,";
			sb.append(deviceType);
			break;
		}

		String bondState = "";
		switch (device.getBondState()) {
		case 10:
			bondState = "BOND_NONE，";
			sb.append(bondState);
			break;
		case 11:
			bondState = "BONDING，";
			sb.append(bondState);
			break;
		case 12:
			bondState = "BONDED，";
			sb.append(bondState);
			break;
		}

		return sb.toString();
	}

	private static final int TYPE_CLASSIC = 1;

	/**
	 * Device type; CLASSIC below API 18.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	static int getDeviceType(BluetoothDevice device) {
		if (Build.VERSION.SDK_INT >= 18)
			return device.getType();
		return TYPE_CLASSIC;
	}

	/**
	 * 获取设备排列。
	 */
	private static int getRank(BluetoothDevice device) {
		// Ranks dual as 3, classic as 2, LE-only as 1 and anything else as 0; pickPreferredType
		// compares these ranks against raw type codes.
		int rank = 0;
		switch (getDeviceType(device)) {
		case 1:
			rank = 2;
			break;
		case 2:
			rank = 1;
			break;
		case 3:
			rank = 3;
			break;
		}

		return rank;
	}

	private static int getDeviceTypeCode(BluetoothDevice device) {
		return getDeviceType(device);
	}

	final void finishDiscovery() {

		// Clearing the list first lets the next scan report the same devices again.
		foundDevices.clear();
		listener.onDiscoveryFinished();
	}

	public BluetoothScanner(Context context) {
		super(context);
		// Checks the platform feature flag, not whether the adapter is currently enabled.
		if (context.getPackageManager().hasSystemFeature(
				"android.hardware.bluetooth_le"))
			this.hasLeFeature = true;
		String TAG = "---init---";

		StringBuilder sb = new StringBuilder();
		sb.append(TAG).append("hasSystemFeatureBLE:").append(this.hasLeFeature);
	}

	/**
	 * SCANNER OPERATION
	 * 
	 * <pre>
	 * ACTION_DISCOVERY_STARTED
	 * ACTION_DISCOVERY_FINISHED
	 * ACTION_FOUND
	 * DiscoveryReceiver
	 * </pre>
	 */
	@Override
	public final void startScan() {
		if (!isAdapterAvailable()) {
			return;
		}
		// Cancels any running discovery and, if the receiver was registered, unregisters it and
		// fires onDiscoveryFinished before the new scan starts.
		stopScan();
		// Set before discovery starts so that early found broadcasts are not dropped.
		scanning = true;
		if (!receiverRegistered) {
			IntentFilter intentFilter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(receiver, intentFilter);
			intentFilter = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(receiver, intentFilter);
			intentFilter = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(receiver, intentFilter);

			receiverRegistered = true;
		}
		adapter.startDiscovery();
	}

	@Override
	public final void stopScan() {
		if (!isAdapterAvailable()) {
			return;
		}
		adapter.cancelDiscovery();
		// Cleared so that found broadcasts still in flight are ignored.
		scanning = false;
		if (receiverRegistered) {
			context.unregisterReceiver(receiver);
			receiverRegistered = false;
			// If no receiver was registered, there is no scan to finish and the listener is not
			// told.
			finishDiscovery();
		}
	}

	/**
	 * 发现新的设备。
	 */
	public final void onDeviceFound(BluetoothDevice bluetoothDevice, int rssi) {
		String TAG = "---foundNewDevice--- ";

		StringBuilder sb = new StringBuilder();
		sb.append(TAG).append("doDiscovery: ").append(scanning);

		String debugString = describeDevice(bluetoothDevice);
		sb = new StringBuilder();
		sb.append(TAG).append("device: ").append(bluetoothDevice.getName())
				.append(",").append(debugString);
		// Devices that arrive before startScan or after stopScan are ignored.
		if (!scanning)
			return;

		// Each address is reported once per scan, with the signal strength it was found at.
		int i = foundDevices.indexOf(bluetoothDevice);
		if (i == -1) {
			this.foundDevices.add(bluetoothDevice);
			listener.onDeviceFound(bluetoothDevice, rssi);
		}
	}

}
