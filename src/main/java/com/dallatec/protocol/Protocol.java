package com.dallatec.protocol;

import com.dallatec.decode.FrameChecker;

/**
 * Sends command frames to the device over one link. A frame is [0xFF][len][cmd][payload][sum]
 * (EcgFrameCodec.buildFrame): 0xFF only ever starts a frame, so no payload byte may be 0xFF, and
 * len (command, payload and checksum) is one byte below 0xFF, so a payload holds at most 252
 * bytes.
 */
public class Protocol {
    public static final int DEFAULT_OPTION = 0;
    public static final int MAX_PAYLOAD = 252;

    /** Carries a frame to the device; false when the link is not up. */
    public interface Link {
        boolean write(byte[] frame);
    }

    private final Link link;

    public Protocol(Link link) {
        this.link = link;
    }

    /** Text fit for a payload: not empty and no more characters than a payload's bytes. */
    public static boolean isValidText(String text) {
        return text != null && !text.isEmpty() && text.length() <= MAX_PAYLOAD;
    }

    /** Bytes fit for a payload: 1 to MAX_PAYLOAD of them, none 0xFF. */
    public static boolean isValidData(byte[] data) {
        if (data == null || data.length == 0 || data.length > MAX_PAYLOAD) {
            return false;
        }
        for (byte b : data) {
            if (b == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Writes frame, a whole frame of command, to the device once. answer is the command the
     * device answers with (-1 for none); its answer comes in like any frame the device sends, so
     * send does not wait for it. option is DEFAULT_OPTION, the one way of sending there is. False
     * when frame is not a whole frame of command or the link is not up.
     */
    public boolean send(byte command, byte answer, byte[] frame, int option) {
        if (frame == null || frame.length < 4 || frame[0] != -1 || frame[2] != command
                || frame.length != (frame[1] & 255) + 2 || !FrameChecker.checkFrame(frame, 1, frame[1] & 255)) {
            return false;
        }
        return link.write(frame);
    }
}
