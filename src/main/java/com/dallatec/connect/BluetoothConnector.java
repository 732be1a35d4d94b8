package com.dallatec.connect;

import android.bluetooth.BluetoothDevice;

import com.calnenex.bluetooth.BluetoothCallback;
import com.calnenex.bluetooth.BluetoothDeviceManager;
import com.calnenex.sdk.EcgManager;
import com.dallatec.core.Connector;
import com.dallatec.protocol.Protocol;

/**
 * The Bluetooth way to the device (mode 100000), over the Bluetooth link (BluetoothDeviceManager,
 * on EcgManager's context). connect(address, type) links with the device at address as type 1
 * classic, 2 LE or 3 dual; once the link is up the connector asks the device for its version and
 * clock, and reads every frame the device sends. protocol sends frames over the link.
 * verifyKey, checked when verifyEnabled, is hex whose last byte is the low byte of the sum of the
 * bytes before it.
 */
public class BluetoothConnector extends Connector implements BluetoothCallback {
    public boolean verifyEnabled = false;
    public String verifyKey;
    public final Protocol protocol = new Protocol(this::write);
    private BluetoothDeviceManager link;

    public BluetoothConnector() {
        super(100000);
    }

    /** Links anew with the device at address, ending any link before. */
    public synchronized void connect(String address, int type) {
        if (link == null) {
            link = new BluetoothDeviceManager(EcgManager.getInstance().context, this);
        }
        link.release();
        link.switchDriver(address, type);
    }

    private synchronized boolean write(byte[] frame) {
        if (link == null || !link.isRunning()) {
            return false;
        }
        link.sendBytes(frame);
        return true;
    }

    @Override
    public synchronized void close() {
        if (link != null) {
            link.release();
        }
    }

    /** The key's bytes, two hex digits each; null when it is not hex. */
    public static byte[] parseKey(String key) {
        if (key.length() % 2 != 0 || !key.matches("[0-9A-Fa-f]*")) {
            return null;
        }
        byte[] bytes = new byte[key.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    public static boolean isKeyValid(byte[] key) {
        if (key == null || key.length < 2) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < key.length - 1; i++) {
            sum += key[i] & 255;
        }
        return (byte) sum == key[key.length - 1];
    }

    @Override
    public void onConnected() {
        askDevice(protocol);
    }

    @Override
    public void onData(byte[] data, int length) {
        receive(data, length);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
    }

    @Override
    public void onError(ErrorCode code) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onFinished() {
    }
}
