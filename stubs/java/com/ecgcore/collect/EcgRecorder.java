/*
 * Stand-in for the ECG device core (com.ecgcore): the controller's recording side: the source of
 * the device's stream, the display player that plays it, and the record writer of the recording
 * under way, whose listener hears of each recording.
 */
package com.ecgcore.collect;

import com.app.core.display.DisplayBufferPlayer;
import com.ecgcore.collect.stream.DeviceEventListener;
import com.ecgcore.collect.stream.RecordSource;
import com.ecgcore.collect.stream.RecordWriter;

public final class EcgRecorder {
    public final RecordSource source = new RecordSource();
    public final DisplayBufferPlayer player = new DisplayBufferPlayer();
    public RecordWriter writer;
    public DeviceEventListener eventListener;

    /** Ends the recording under way: its files are closed and its listener told. */
    public void stopWriter() {
        RecordWriter w = writer;
        writer = null;
        if (w != null) {
            w.stop();
        }
    }
}
