/*
 * Stand-in for the ECG device core (com.ecgcore), which no registry serves: the link to the ECG
 * device, over the SDK's own Bluetooth or USB-serial classes (the subclasses in com.ecgcore.link).
 *
 * The device speaks the frames of com.dallatec.decode ([0xFF][len][cmd][payload][sum]). It sends
 * sample frames (types 0-2: signed 14-bit samples, then lead flags) and answers commands:
 *   16 [0|1]   stop / start streaming            -> 31 [16]
 *   18 [0]     its serial number                 -> 18 [ASCII bytes]
 *   19 [0]     its settings, as EcgConfig reads them: preset, sample-rate code, filter code,
 *              limits and gain, mode               -> 19 [5 bytes]
 *   24 [0]     its firmware version              -> 24 [version]
 *   29 [0|1]   0.05 Hz filter off / on            -> 31 [29];   29 [2] asks it -> 29 [0|1]
 * Samples go into the SDK's shared ring (BufferEntry) with code 1, and a change of the leads'
 * contact as code -16777213; what the link does goes to the handler: 1001 socket (arg1 2 up, 3
 * lost, 4 closed), 1002 plug (arg1 1 in, 2 out), 1003 status (arg1 1 ready to check, 0 failed
 * with arg2), 1004 settings (obj AppSettings).
 */
package com.ecgcore.collect;

import android.os.Handler;
import android.util.Log;

import com.app.core.display.BufferEntry;
import com.dallatec.decode.EcgConfig;
import com.dallatec.decode.EcgFrameCodec;
import com.dallatec.decode.PacketDecoder;
import com.dallatec.decode.ResultListener;

import java.io.ByteArrayOutputStream;

public abstract class DeviceConnection {
    private static final long REPLY_MS = 3000;

    public int connectType;
    protected Handler handler;
    private final PacketDecoder decoder = new PacketDecoder();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final short[][] replies = new short[32][];
    private volatile boolean open;
    private volatile boolean streaming;
    private Boolean contact;
    private String serial;

    protected DeviceConnection(int connectType) {
        this.connectType = connectType;
        decoder.listener = new ResultListener() {
            @Override
            public void onStatus(boolean status) {
                if (contact == null || contact != status) {
                    contact = status;
                    BufferEntry.put(-16777213, status);
                }
            }
        };
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isOpen() {
        return open;
    }

    /** Sends bytes to the device; false when the link is not up. */
    protected abstract boolean send(byte[] bytes);

    /** Ends the link. */
    public abstract void close();

    /** The link is up: the device's settings are read, and the device is then ready to check. */
    protected final void linked() {
        open = true;
        post(1001, 2, 0, null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                EcgConfig config = new EcgConfig();
                short[] settings = ask(EcgFrameCodec.CMD_QUERY_DEVICE, 0);
                if (settings == null || !config.parseSettings(settings)) {
                    post(1003, 0, 1, null);
                    return;
                }
                AppSettings applied = new AppSettings();
                applied.sampleRate = config.sampleRate;
                post(1004, 0, 0, applied);
                streaming = ask(EcgFrameCodec.CMD_REQUEST_STATUS, 1) != null;
                post(1003, 1, 0, null);
            }
        }, "ecg-link").start();
    }

    /** The link went down: lost (3) or closed by the phone (4). */
    protected final void unlinked(int how) {
        if (open) {
            open = false;
            streaming = false;
            post(1001, how, 0, null);
        }
    }

    protected final void post(int what, int arg1, int arg2, Object obj) {
        if (EcgController.getInstance().logEnabled) {
            Log.d("EcgLink", getClass().getSimpleName() + " event " + what + " " + arg1 + " " + arg2);
        }
        if (handler != null) {
            handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    /** Takes the device's bytes: each whole frame is decoded, samples go into the ring. */
    protected final synchronized void received(byte[] bytes, int length) {
        pending.write(bytes, 0, length);
        byte[] data = pending.toByteArray();
        int at = 0;
        while (true) {
            while (at < data.length && data[at] != -1) {
                at++;
            }
            if (at + 2 > data.length || at + 2 + (data[at + 1] & 255) > data.length) {
                break;
            }
            int type = data[at + 2];
            short[] values = decoder.decode(data, at + 1);
            if (values != null && type >= 0 && type <= 2) {
                BufferEntry.put(type, values);
            } else if (values != null && type >= 16 && type < 32) {
                synchronized (replies) {
                    replies[type] = values;
                    replies.notifyAll();
                }
            }
            at += 2 + (data[at + 1] & 255);
        }
        pending.reset();
        pending.write(data, at, data.length - at);
    }

    /** Sends a command and waits for its answer (type reply, 31 with the command for an ack). */
    protected final short[] ask(byte command, int argument) {
        int replyType = command == EcgFrameCodec.CMD_REQUEST_STATUS
                || (command == EcgFrameCodec.CMD_SET_FLAG && argument != 2) ? EcgFrameCodec.CMD_RESPONSE : command;
        synchronized (replies) {
            replies[replyType] = null;
            if (!send(EcgFrameCodec.buildFrame(command, new byte[]{(byte) argument}))) {
                return null;
            }
            long end = System.currentTimeMillis() + REPLY_MS;
            while (replies[replyType] == null && System.currentTimeMillis() < end) {
                try {
                    replies.wait(50);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return replies[replyType];
        }
    }

    public void pauseStream() {
        if (ask(EcgFrameCodec.CMD_REQUEST_STATUS, 0) != null) {
            streaming = false;
        }
    }

    public boolean resumeStream() {
        streaming = ask(EcgFrameCodec.CMD_REQUEST_STATUS, 1) != null;
        return streaming;
    }

    /** Commands other than starting and stopping are taken while the device does not stream. */
    public boolean isCommandReady() {
        return open && !streaming;
    }

    /** Turns the 0.05 Hz filter on or off. */
    public void setSwitch(boolean on) {
        ask(EcgFrameCodec.CMD_SET_FLAG, on ? 1 : 0);
    }

    /** Whether the 0.05 Hz filter is on. */
    public boolean readSwitch() {
        short[] flag = ask(EcgFrameCodec.CMD_SET_FLAG, 2);
        return flag != null && flag[0] == 1;
    }

    /** Asks the device its serial number; null when it does not answer. */
    public String readSerial() {
        short[] bytes = ask(EcgFrameCodec.CMD_QUERY_INFO, 0);
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) bytes[i];
        }
        serial = new String(chars);
        return serial;
    }

    /** The serial number last read from the device. */
    public String getSerial() {
        return serial;
    }

    /** Asks the device its firmware version; null when it does not answer. */
    public short[] readVersion() {
        return ask(EcgFrameCodec.CMD_QUERY_VERSION, 0);
    }
}
