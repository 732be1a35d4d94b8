package com.calnenex.bluetooth.classic;

import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.calnenex.bluetooth.BluetoothCallback;
import com.calnenex.bluetooth.ScanDriver;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * Links with a classic or dual device over an RFCOMM socket to its serial port service. A read
 * thread connects, then passes what the device sends to the callback until the socket ends.
 */
public final class ClassicScanDriver extends ScanDriver implements Runnable {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private volatile BluetoothSocket socket;
    private Thread reader;

    public ClassicScanDriver(Context context, BluetoothCallback callback) {
        super(context, callback);
    }

    @Override
    protected void connect() {
        reader = new Thread(this, "bluetooth-classic-read");
        reader.start();
    }

    @Override
    public void run() {
        InputStream in;
        try {
            socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            socket.connect();
            in = socket.getInputStream();
        } catch (IOException e) {
            close();
            finish();
            return;
        }
        connected();
        byte[] buffer = new byte[1024];
        try {
            int count;
            while (!stopped && (count = in.read(buffer)) > 0) {
                callback.onData(buffer, count);
            }
        } catch (IOException e) {
            // The socket was closed or the device went away.
        }
        close();
        finish();
    }

    @Override
    public void sendBytes(byte[] data) {
        if (!running) {
            return;
        }
        try {
            socket.getOutputStream().write(data);
            socket.getOutputStream().flush();
        } catch (IOException e) {
            close();
        }
    }

    /** Closing the socket ends a blocked read; the interrupt ends one on a stream that ignores it. */
    @Override
    protected void close() {
        BluetoothSocket open = socket;
        if (open != null) {
            try {
                open.close();
            } catch (IOException e) {
                // Already closed.
            }
        }
        if (reader != null && reader != Thread.currentThread()) {
            reader.interrupt();
        }
    }
}
