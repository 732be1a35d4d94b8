/*
 * Resolves the device's Bluetooth adapter and holds the context and listener shared by scanner
 * subclasses, which implement startScan and stopScan. The adapter is null on hardware without
 * Bluetooth, so subclasses check isAdapterAvailable before using it. The public listener field is
 * read directly by subclasses and by the broadcast receiver.
 */
package com.calnenex.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

/**
 * 蓝牙扫描基类。
 * 
 */
public abstract class BluetoothScannerBase {
	public static final String DEVICE_OBJECT_KEY = "BluetoothDeviceObject";
	public ScanListener listener;
	public final boolean isAdapterAvailable() {
		return adapter != null;
	}

	/**
	 * Bluetooth Adapter
	 */
	public BluetoothAdapter adapter;

	Context context;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public BluetoothScannerBase(Context context) {
		// Stored as the application context, so receivers registered through it are not tied to a
		// caller's activity.
		this.context = context.getApplicationContext();
		// BluetoothManager exists from API 18; older releases use the static default adapter
		// instead.
		if (Build.VERSION.SDK_INT >= 18) {
			BluetoothManager bluetoothManager = (BluetoothManager) this.context
					.getSystemService(Context.BLUETOOTH_SERVICE);
			this.adapter = bluetoothManager.getAdapter();
		}else {
			this.adapter = BluetoothAdapter.getDefaultAdapter();
		}
	}

	public abstract void startScan();

	public abstract void stopScan();

	/**
	 * A private string form of the device: its bond state, name and address.
	 */
	private static String formatDevice(BluetoothDevice bluetoothDevice) {
		String address = bluetoothDevice.getAddress();
		String name = bluetoothDevice.getName();

		// Only BOND_BONDED counts as bound, so a device that is still bonding reports false.
		boolean isBound = bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED;
		StringBuilder sb = new StringBuilder();
		sb = sb.append("【绑定:").append(isBound).append("】 ").append("新设备：") .append(name).append(" | ").append(address);
		return sb.toString();
	}

	private void setListener(ScanListener scanListener) {
		this.listener = scanListener;
	}

	private Context getContext() {
		return this.context;
	}

	private ScanListener getListener() {
		return this.listener;
	}

	private BluetoothAdapter getAdapter() {
		return this.adapter;
	}

	public static abstract interface ScanListener {
		
		/**
		 * 设备搜索开始。
		 */
		public abstract void onDiscoveryStarted();

		
		/**
		 * 设备搜索完成。
		 */
		public abstract void onDiscoveryFinished();

		/**
		 * 发现一个设备
		 * 
		 * @param device
		 *            设备。
		 */
		public abstract void onDeviceFound(
				BluetoothDevice device, int rssi);
	}
}
