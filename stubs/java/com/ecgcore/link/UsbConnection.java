/*
 * Stand-in for the ECG device core (com.ecgcore): the link to a USB ECG device (connect type
 * 400000), over the SDK's UsbSerialManager. attach() is called when a device is plugged in.
 */
package com.ecgcore.link;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnenex.usb.SerialListener;
import com.calnenex.usb.UsbSerialManager;
import com.ecgcore.collect.DeviceConnection;

public class UsbConnection extends DeviceConnection {
    private final UsbSerialManager manager;

    public UsbConnection(Context context) {
        super(400000);
        manager = new UsbSerialManager(context);
        manager.listener = new SerialListener() {
            @Override
            public void onData(byte[] data, int length) {
                received(data, length);
            }
        };
        manager.stateListener = new UsbSerialManager.StateListener() {
            @Override
            public void onDisconnected() {
                post(1002, 2, 0, null);
                unlinked(4);
            }

            @Override
            public void onConnected() {
                post(1002, 1, 0, null);
            }
        };
        manager.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == UsbSerialManager.MSG_OPENED) {
                    linked();
                } else if (message.what == UsbSerialManager.MSG_OPEN_FAILED) {
                    UsbConnection.this.post(1003, 0, UsbSerialManager.MSG_OPEN_FAILED, null);
                }
            }
        };
    }

    /** A device was plugged in: it is asked for and, once the user allows it, opened. */
    public void attach() {
        manager.tryConnect();
    }

    @Override
    protected boolean send(byte[] bytes) {
        UsbSerialManager.ReadThread reader = manager.readThread;
        if (reader == null) {
            return false;
        }
        reader.write(bytes);
        return true;
    }

    @Override
    public void close() {
        if (manager.isOpen()) {
            manager.close2();
        }
        unlinked(4);
    }
}
