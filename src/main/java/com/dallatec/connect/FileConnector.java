package com.dallatec.connect;

import com.dallatec.core.Connector;
import com.dallatec.data.error.DataException;
import com.dallatec.data.error.FormatException;
import com.dallatec.decode.FrameChecker;

/**
 * The file way to the device (mode 500000): a recording of what a device sent, loaded with
 * load(name, bytes). The file holds the device's own stream: frames [0xFF][len][cmd][payload][sum]
 * (EcgFrameCodec.buildFrame) one after another with nothing between them, among them sample
 * frames (types 0-2), the version (24) and the clock (23). name and data give back the file
 * loaded; readValue, getFirmwareVersion and getTimestamp answer from its frames, the last of each
 * kind. A file that is not frames throws FormatException, one with a damaged frame DataException;
 * either leaves what was loaded before.
 */
public class FileConnector extends Connector {
    public String name;
    public byte[] data;

    public FileConnector() {
        super(500000);
    }

    public void load(String name, byte[] bytes) throws FormatException, DataException {
        if (bytes.length == 0) {
            throw new FormatException(name + " holds no frame");
        }
        for (int i = 0; i < bytes.length; i += 2 + (bytes[i + 1] & 255)) {
            if (bytes[i] != -1) {
                throw new FormatException(name + ": no frame starts at byte " + i);
            }
            if (i + 1 == bytes.length || i + 2 + (bytes[i + 1] & 255) > bytes.length) {
                throw new FormatException(name + ": the frame at byte " + i + " runs past the end");
            }
            if (!FrameChecker.checkFrame(bytes, i + 1, bytes[i + 1] & 255)) {
                throw new DataException(name + ": the frame at byte " + i + " is damaged");
            }
        }
        clear();
        this.name = name;
        this.data = bytes;
        receive(bytes, bytes.length);
    }
}
