/*
 * Links with an LE device as a GATT client. connect() opens the client, and service discovery
 * picks the characteristics to use. Notifications are then turned on through a descriptor write,
 * and the device's confirmation of that write is what marks the link up. Notified values go to
 * callback.onData while the link runs. sendBytes queues 20-byte pieces in pending, and writeNext
 * sends them one at a time; each onCharacteristicWrite releases the next piece. Any failure while
 * connecting, discovering or subscribing closes the client and calls finish(), which reports the
 * end once.
 */
package com.calnenex.bluetooth.le;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.calnenex.bluetooth.BluetoothCallback;
import com.calnenex.bluetooth.ScanDriver;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Links with an LE device as a GATT client: it subscribes to the first characteristic that
 * notifies and writes to the first one that takes writes, in 20-byte pieces (the default MTU),
 * one at a time as the device confirms each.
 */
public final class LeScanDriver extends ScanDriver {
    /**
     * The standard Client Characteristic Configuration descriptor; writing the enable value to it
     * turns on notifications.
     */
    private static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int PIECE = 20;
    private volatile BluetoothGatt gatt;
    private BluetoothGattCharacteristic writable;
    private final LinkedList<byte[]> pending = new LinkedList<>();
    /**
     * True while a piece is waiting for the device's onCharacteristicWrite; read and changed only
     * under the pending lock.
     */
    private boolean writing = false;

    public LeScanDriver(Context context, BluetoothCallback callback) {
        super(context, callback);
    }

    @Override
    protected void connect() {
        gatt = device.connectGatt(context, false, gattCallback);
        // A null client means no link attempt was started; running is still false, so finish()
        // reports BT_ERROR_CONNECT_FAILED.
        if (gatt == null) {
            finish();
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A successful connect only starts service discovery; the link is not reported up
            // until notifications are confirmed.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                if (!g.discoverServices()) {
                    lost(g);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect at any stage ends the link; finish() tells onDisconnected from a
                // failed connect by whether the link was up.
                lost(g);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic notifying = null;
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int properties = c.getProperties();
                    // The first match in service order wins, and one characteristic can be chosen
                    // both as the notifier and as the writable.
                    if (notifying == null
                            && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notifying = c;
                    }
                    if (writable == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writable = c;
                    }
                }
            }
            BluetoothGattDescriptor config =
                    notifying == null ? null : notifying.getDescriptor(NOTIFY_CONFIG);
            // The status is checked only after the scan; a missing descriptor or writable
            // characteristic ends the link.
            if (status != BluetoothGatt.GATT_SUCCESS || writable == null || config == null
                    || !g.setCharacteristicNotification(notifying, true)) {
                lost(g);
                return;
            }
            config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(config)) {
                lost(g);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Reporting the link up only after the descriptor write is confirmed keeps onData
                // and sendBytes from starting early.
                connected();
            } else {
                lost(g);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            // Dropping values while not running ignores notifications that arrive before
            // connected() or after stop().
            if (running && value != null) {
                callback.onData(value, value.length);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // The status is not checked: whatever the result, the busy flag clears and the next
            // piece goes out.
            synchronized (pending) {
                writing = false;
            }
            writeNext();
        }
    };

    private void lost(BluetoothGatt g) {
        g.close();
        finish();
    }

    @Override
    public void sendBytes(byte[] data) {
        if (!running) {
            return;
        }
        synchronized (pending) {
            // A 45-byte message becomes pieces of 20, 20 and 5 bytes, queued in order.
            for (int i = 0; i < data.length; i += PIECE) {
                pending.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + PIECE)));
            }
        }
        writeNext();
    }

    private void writeNext() {
        byte[] piece;
        synchronized (pending) {
            // Returns while a piece is in flight; onCharacteristicWrite calls again once the
            // device confirms it.
            if (writing || pending.isEmpty()) {
                return;
            }
            piece = pending.poll();
            writing = true;
        }
        writable.setValue(piece);
        // If the stack refuses the write, no confirmation will come, so the flag is cleared and
        // the queued pieces are dropped rather than left stuck.
        if (!gatt.writeCharacteristic(writable)) {
            synchronized (pending) {
                writing = false;
                pending.clear();
            }
        }
    }

    @Override
    protected void close() {
        BluetoothGatt open = gatt;
        if (open != null) {
            // stop() reaches here; because stop() sets stopped first, a later lost() or finish()
            // reports nothing.
            open.disconnect();
            open.close();
        }
    }
}
