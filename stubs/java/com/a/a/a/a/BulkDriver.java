/*
 * Stand-in for the USB-serial driver library (com.a.a.a.a.*, see j): what its two drivers (e, a)
 * share. A driver serves one device with one port; the port talks over the device's bulk IN and
 * OUT endpoints: reads are UsbRequests queued on the IN endpoint, one packet at a time, writes
 * are bulk transfers on the OUT endpoint.
 */
package com.a.a.a.a;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbRequest;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

abstract class BulkDriver implements j {
    private final UsbDevice device;
    private final List<k> ports;

    BulkDriver(UsbDevice device, Port port) {
        this.device = device;
        this.ports = Collections.singletonList(port);
    }

    @Override
    public UsbDevice a() {
        return device;
    }

    @Override
    public List<k> b() {
        return ports;
    }

    abstract static class Port implements k {
        final UsbDevice device;
        private volatile UsbDeviceConnection connection;
        private UsbInterface dataInterface;
        private UsbEndpoint writeEndpoint;
        private UsbRequest readRequest;
        private byte[] packet;

        Port(UsbDevice device) {
            this.device = device;
        }

        /** The interface that holds the bulk endpoints. */
        abstract UsbInterface dataInterface() throws IOException;

        /** Copies the data of a received packet of length bytes into dest; returns the count. */
        abstract int unpack(byte[] packet, int length, byte[] dest);

        @Override
        public void a(UsbDeviceConnection connection) throws IOException {
            if (this.connection != null) {
                throw new IOException("port already open");
            }
            dataInterface = dataInterface();
            if (!connection.claimInterface(dataInterface, true)) {
                throw new IOException("cannot claim interface " + dataInterface.getId());
            }
            UsbEndpoint readEndpoint = null;
            for (int i = 0; i < dataInterface.getEndpointCount(); i++) {
                UsbEndpoint endpoint = dataInterface.getEndpoint(i);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    readEndpoint = endpoint;
                } else {
                    writeEndpoint = endpoint;
                }
            }
            if (readEndpoint == null || writeEndpoint == null) {
                connection.releaseInterface(dataInterface);
                throw new IOException("no bulk endpoints");
            }
            readRequest = new UsbRequest();
            readRequest.initialize(connection, readEndpoint);
            packet = new byte[readEndpoint.getMaxPacketSize()];
            this.connection = connection;
        }

        /** A vendor or class request from host to device. */
        void control(int requestType, int request, int value, int index, byte[] data)
                throws IOException {
            int length = data == null ? 0 : data.length;
            if (connection.controlTransfer(requestType, request, value, index, data, length,
                    5000) < 0) {
                throw new IOException("control request " + request + " failed");
            }
        }

        @Override
        public void b() throws IOException {
            UsbDeviceConnection closing = connection;
            if (closing == null) {
                throw new IOException("port not open");
            }
            connection = null;
            readRequest.close();
            closing.releaseInterface(dataInterface);
            closing.close();
        }

        @Override
        public int a(byte[] dest, int timeoutMs) throws IOException {
            UsbDeviceConnection open = connection;
            if (open == null) {
                return 0;
            }
            ByteBuffer buffer = ByteBuffer.wrap(packet);
            if (!readRequest.queue(buffer, packet.length) || open.requestWait() != readRequest) {
                if (connection == null) {
                    return 0;
                }
                throw new IOException("read failed");
            }
            return unpack(packet, buffer.position(), dest);
        }

        @Override
        public int b(byte[] src, int timeoutMs) throws IOException {
            UsbDeviceConnection open = connection;
            if (open == null) {
                throw new IOException("port not open");
            }
            int offset = 0;
            while (offset < src.length) {
                int sent = open.bulkTransfer(writeEndpoint, src, offset,
                        Math.min(src.length - offset, 16384), timeoutMs);
                if (sent <= 0) {
                    throw new IOException("write failed after " + offset + " bytes");
                }
                offset += sent;
            }
            return offset;
        }
    }
}
