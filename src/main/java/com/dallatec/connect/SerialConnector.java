package com.dallatec.connect;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calnenex.sdk.EcgManager;
import com.calnenex.usb.SerialListener;
import com.calnenex.usb.UsbSerialManager;
import com.dallatec.core.Connector;
import com.dallatec.protocol.Protocol;

/**
 * The USB-serial way to the device (mode 400000), over the USB-serial link (UsbSerialManager, on
 * EcgManager's context). prepare() sets the link up, start() opens the port (the user is asked for
 * permission first when it is not held); once the port is open the connector asks the device for
 * its version and clock, and reads every frame the device streams. transport.reader holds the
 * link's last error: null while the port is open or before it is tried.
 */
public class SerialConnector extends Connector {
    public Transport transport;
    private final Protocol protocol = new Protocol(this::write);

    public SerialConnector() {
        super(400000);
    }

    public static final class Transport {
        public final UsbSerialManager port;
        public final Reader reader;

        Transport(UsbSerialManager port, Reader reader) {
            this.port = port;
            this.reader = reader;
        }
    }

    /** Hears the port's bytes and its state (4 opened, 5 failed, 6 closed). */
    public final class Reader extends Handler implements SerialListener {
        private volatile String error;

        Reader() {
            super(Looper.getMainLooper());
        }

        public String getError() {
            return error;
        }

        @Override
        public void onData(byte[] data, int length) {
            receive(data, length);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UsbSerialManager.MSG_OPENED) {
                error = null;
                askDevice(protocol);
            } else if (msg.what == UsbSerialManager.MSG_OPEN_FAILED) {
                error = "the port did not open";
            } else if (msg.what == UsbSerialManager.MSG_CLOSED) {
                error = "the port is closed";
            }
        }
    }

    public void prepare() {
        UsbSerialManager port = new UsbSerialManager(EcgManager.getInstance().context);
        transport = new Transport(port, new Reader());
        port.listener = transport.reader;
        port.handler = transport.reader;
        port.register();
    }

    /** Opens the port unless it is open. */
    public void start() {
        if (!transport.port.isOpen()) {
            transport.port.tryConnect();
        }
    }

    private boolean write(byte[] frame) {
        UsbSerialManager.ReadThread thread = transport.port.readThread;
        if (thread == null) {
            return false;
        }
        thread.write(frame);
        return true;
    }

    @Override
    public void close() {
        transport.port.close2();
    }
}
