/*
 * The device stand-in: a plain ECG device on the far side of Robolectric's Bluetooth and USB
 * shadows, which stand for the radio and the port. Once a link is up it sends sample frames built
 * with EcgFrameCodec.buildFrame at a steady pace (command 1: three leads as signed 14-bit samples
 * in 7-bit pairs, then the lead flags, all leads on; the leads trace a 1 Hz beat), and it records
 * every byte the phone sends it. It answers the phone's commands with frames sent before the next
 * sample frame: 16 [0|1] stops or starts its sample frames (acknowledged as 31 [16]), 18 gives
 * its serial number, 19 its settings (as EcgConfig reads them: preset 1, its sample rate, filter,
 * limits and gain, mode 1), 24 its version, 23 its clock (the phone's time), 29 [0|1] sets its
 * 0.05 Hz filter (31 [29]) and 29 [2] gives it. It is reached as
 *  - a classic device: acceptRfcomm() feeds the shadow socket's input stream and reads its
 *    output stream;
 *  - an LE device: serveGatt() serves one service with a notifying characteristic (the frames,
 *    one a notification) and a writable one (recorded);
 *  - a USB device: usb() describes an FTDI FT-X (0403:6015) that UsbCable plugs in; over the
 *    connection the phone opens it sends 64-byte packets (two status bytes, 62 data bytes) and
 *    records what the phone's bulk transfers write.
 * Radio (discovery) and UsbCable (attach, permission, detach) are the host's side of the air and
 * of the cable.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

import com.dallatec.decode.EcgFrameCodec;
import com.dallatec.decode.FrameChecker;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class EcgDevice {
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    static final UUID ECG_SERVICE = UUID.fromString("0000ecc0-0000-1000-8000-00805f9b34fb");
    static final UUID ECG_FRAMES = UUID.fromString("0000ecc1-0000-1000-8000-00805f9b34fb");
    static final UUID ECG_COMMANDS = UUID.fromString("0000ecc2-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int USB_PACKET = 64;
    private static final int USB_STATUS_BYTES = 2;

    /** Carries the device's bytes to the phone over one link; false when the link is not up. */
    interface Outlet {
        boolean send(byte[] bytes) throws IOException;
    }

    public final String name;
    public final String address;
    /** BluetoothDevice type: 1 classic, 2 LE only, 3 dual. */
    public final int type;
    /** The signal strength the radio reports it at, in dBm. */
    public final int rssi;
    private final int framesPerSecond;
    /** The firmware version it reports. */
    public int version = 12;
    /** The serial number it reports, which begins with its model. */
    public volatile String serial;
    /** Whether the leads touch the skin; the sample frames' lead flags say so. */
    public volatile boolean leadsOn = true;
    /** Whether it sends sample frames (command 16 turns it off and on). */
    private volatile boolean streaming = true;
    /** Its 0.05 Hz filter (command 29). */
    private volatile boolean filter;
    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    private final Queue<byte[]> answers = new ConcurrentLinkedQueue<>();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final List<Thread> threads = new CopyOnWriteArrayList<>();
    private final List<ScheduledExecutorService> senders = new CopyOnWriteArrayList<>();
    private final List<Runnable> onPowerOff = new CopyOnWriteArrayList<>();
    private int sample = 0;

    public EcgDevice(String name, String address, int type, int rssi, int framesPerSecond) {
        this.name = name;
        this.address = address;
        this.type = type;
        this.rssi = rssi;
        this.framesPerSecond = framesPerSecond;
        this.serial = "B09" + address.replace(":", "");
    }

    /** The next sample frame: leads I and II trace a beat a second, III = II - I. */
    synchronized byte[] nextFrame() {
        byte[] answer = answers.poll();
        if (answer != null || !streaming) {
            return answer;
        }
        double t = (sample++ % framesPerSecond) / (double) framesPerSecond;
        int lead1 = (int) (900 * Math.exp(-Math.pow((t - 0.3) / 0.012, 2))
                + 200 * Math.exp(-Math.pow((t - 0.6) / 0.06, 2)));
        int lead2 = lead1 * 3 / 2;
        int[] leads = {lead1, lead2, lead2 - lead1};
        byte[] payload = new byte[leads.length * 2 + 1];
        for (int i = 0; i < leads.length; i++) {
            payload[i * 2] = (byte) ((leads[i] >> 7) & 127);
            payload[i * 2 + 1] = (byte) (leads[i] & 127);
        }
        payload[leads.length * 2] = (byte) (leadsOn ? 0b111 : 0);
        return EcgFrameCodec.buildFrame((byte) 1, payload);
    }

    /** Records what the phone sent and queues the answers to its whole command frames. */
    private synchronized void heard(byte[] bytes, int count) {
        received.write(bytes, 0, count);
        commands.write(bytes, 0, count);
        byte[] all = commands.toByteArray();
        int at = 0;
        for (; at + 2 < all.length && at + 2 + (all[at + 1] & 255) <= all.length; at++) {
            if (all[at] != -1 || !FrameChecker.checkFrame(all, at + 1, all[at + 1] & 255)) {
                continue;
            }
            byte argument = all[at + 3];
            if (all[at + 2] == EcgFrameCodec.CMD_REQUEST_STATUS) {
                streaming = argument == 1;
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_RESPONSE, new byte[] {all[at + 2]}));
            } else if (all[at + 2] == EcgFrameCodec.CMD_QUERY_INFO) {
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_INFO, serial.getBytes(StandardCharsets.US_ASCII)));
            } else if (all[at + 2] == EcgFrameCodec.CMD_QUERY_DEVICE) {
                // preset 1 (leads I, II, V5), its rate, filter 200 Hz, limits 8..256 with gain 25, mode 1
                int rateCode = Arrays.binarySearch(new int[] {100, 128, 200, 256, 500, 512}, framesPerSecond);
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_DEVICE, new byte[] {1, (byte) rateCode, 0, 0x10, 1}));
            } else if (all[at + 2] == EcgFrameCodec.CMD_SET_FLAG && argument == 2) {
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_SET_FLAG, new byte[] {(byte) (filter ? 1 : 0)}));
            } else if (all[at + 2] == EcgFrameCodec.CMD_SET_FLAG) {
                filter = argument == 1;
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_RESPONSE, new byte[] {all[at + 2]}));
            } else if (all[at + 2] == EcgFrameCodec.CMD_QUERY_VERSION) {
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_VERSION, new byte[] {(byte) version}));
            } else if (all[at + 2] == EcgFrameCodec.CMD_QUERY_TIME) {
                Calendar now = Calendar.getInstance();
                answers.add(EcgFrameCodec.buildFrame(EcgFrameCodec.CMD_QUERY_TIME, new byte[] {
                        (byte) (now.get(Calendar.YEAR) - EcgFrameCodec.YEAR_OFFSET), (byte) (now.get(Calendar.MONTH) + 1),
                        (byte) now.get(Calendar.DAY_OF_MONTH), (byte) now.get(Calendar.HOUR_OF_DAY),
                        (byte) now.get(Calendar.MINUTE), (byte) now.get(Calendar.SECOND)}));
            }
            at += 1 + (all[at + 1] & 255);
        }
        commands.reset();
        commands.write(all, at, all.length - at);
    }

    /** What the phone has sent the device so far. */
    public byte[] received() {
        return received.toByteArray();
    }

    /** What the device has sent the phone so far. */
    public byte[] sent() {
        return sent.toByteArray();
    }

    /** The adapter's BluetoothDevice for this address, named and typed as this device. */
    public BluetoothDevice bluetooth() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        return device;
    }

    /** Answers the phone's RFCOMM connect: frames go into the socket once it is connected. */
    public void acceptRfcomm() throws IOException {
        BluetoothSocket socket = bluetooth().createRfcommSocketToServiceRecord(SERIAL_PORT);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        OutputStream toPhone = shadow.getInputStreamFeeder();
        record(shadow.getOutputStreamSink());
        stream(frame -> {
            if (!socket.isConnected()) {
                return false;
            }
            toPhone.write(frame);
            toPhone.flush();
            return true;
        });
        onPowerOff.add(() -> close(toPhone));
    }

    /** Serves GATT to the phone's next connectGatt; frames flow once it enables notifications. */
    public void serveGatt() {
        BluetoothGattService service =
                new BluetoothGattService(ECG_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic frames = new BluetoothGattCharacteristic(ECG_FRAMES,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        frames.addDescriptor(
                new BluetoothGattDescriptor(NOTIFY_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(frames);
        service.addCharacteristic(new BluetoothGattCharacteristic(ECG_COMMANDS,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(bluetooth()).setGattConnectionInterceptor(gatt -> {
            ShadowBluetoothGatt link = shadowOf(gatt);
            BluetoothGattCallback phone = link.getGattCallback();
            link.addDiscoverableService(service);
            link.allowCharacteristicNotification(frames);
            link.setGattCallback(new GattPeer(phone, frames));
            onPowerOff.add(() -> link.notifyDisconnection(address));
            start(() -> link.notifyConnection(address));
        });
    }

    /** Sits between the shadow GATT client and the phone's callback: it sees what the phone does. */
    private final class GattPeer extends BluetoothGattCallback {
        private final BluetoothGattCallback phone;
        private final BluetoothGattCharacteristic frames;

        GattPeer(BluetoothGattCallback phone, BluetoothGattCharacteristic frames) {
            this.phone = phone;
            this.frames = frames;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                stopSending();
            }
            phone.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            phone.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
            phone.onDescriptorWrite(gatt, d, status);
            if (Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                stream(frame -> {
                    frames.setValue(frame);
                    phone.onCharacteristicChanged(gatt, frames, frame);
                    return true;
                });
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c,
                int status) {
            heard(c.getValue(), c.getValue().length);
            phone.onCharacteristicWrite(gatt, c, status);
        }
    }

    /** The device as the USB host sees it: one interface, bulk IN 0x81 and OUT 0x02. */
    public UsbDevice usb() {
        UsbInterface serial = new UsbInterface(0, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 255, 255);
        serial.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, USB_PACKET, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, USB_PACKET, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, null, 0x80, 45);
        configuration.setInterfaces(new Parcelable[] {serial});
        return new UsbDevice.Builder("/dev/bus/usb/001/" + name, 0x0403, 0x6015, 0, 0, 0, "FTDI",
                name, "10.00", new UsbConfiguration[] {configuration}, address, false, false, false,
                false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return address;
                    }
                });
    }

    /**
     * Talks over the connection the phone opened. Like the chip, it holds its data until the
     * phone reads from the IN endpoint (the shadow refuses data before the phone's UsbRequest
     * exists) and sends only whole packets, as the shadow completes a request only when full.
     */
    void linkUsb(UsbDeviceConnection connection) {
        ShadowUsbDeviceConnection port = shadowOf(connection);
        ByteArrayOutputStream chip = new ByteArrayOutputStream();
        boolean[] reading = {false};
        stream(frame -> {
            chip.write(frame);
            // with no sample frames to fill a packet, an answer goes out padded to a whole one
            while (!streaming && chip.size() % (USB_PACKET - USB_STATUS_BYTES) != 0) {
                chip.write(0);
            }
            while (chip.size() >= USB_PACKET - USB_STATUS_BYTES) {
                byte[] data = chip.toByteArray();
                byte[] packet = new byte[USB_PACKET];
                packet[0] = 0x01;
                packet[1] = 0x60;
                System.arraycopy(data, 0, packet, USB_STATUS_BYTES, USB_PACKET - USB_STATUS_BYTES);
                try {
                    port.writeIncomingData(packet);
                } catch (IllegalStateException phoneNotReading) {
                    break;
                }
                if (!reading[0]) {
                    reading[0] = true;
                    record(port.getOutgoingDataStream());
                }
                chip.reset();
                chip.write(data, USB_PACKET - USB_STATUS_BYTES, data.length - USB_PACKET + USB_STATUS_BYTES);
            }
            return true;
        });
    }

    /** Stops sending and drops every link, as a device switched off or carried away. */
    public void powerOff() {
        stopSending();
        for (Runnable r : onPowerOff) {
            r.run();
        }
        for (Thread t : threads) {
            t.interrupt();
        }
    }

    private void stopSending() {
        for (ScheduledExecutorService s : senders) {
            s.shutdownNow();
        }
    }

    /** Sends a frame through outlet every 1/framesPerSecond s, until powered off or a send fails. */
    private void stream(Outlet outlet) {
        ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
        senders.add(sender);
        sender.scheduleAtFixedRate(() -> {
            try {
                byte[] frame = nextFrame();
                if (frame != null && outlet.send(frame)) {
                    sent.writeBytes(frame);
                }
            } catch (IOException e) {
                sender.shutdown();
            }
        }, 0, 1_000_000 / framesPerSecond, TimeUnit.MICROSECONDS);
    }

    /** Records what arrives on in until it ends. */
    private void record(InputStream in) {
        start(() -> {
            byte[] buffer = new byte[256];
            try {
                int count;
                while ((count = in.read(buffer)) > 0) {
                    heard(buffer, count);
                }
            } catch (IOException e) {
                // The link is gone.
            }
        });
    }

    private void start(Runnable body) {
        Thread t = new Thread(body, name);
        threads.add(t);
        t.start();
    }

    private static void close(OutputStream out) {
        try {
            out.close();
        } catch (IOException e) {
            // Already closed.
        }
    }
}
