/*
 * Stand-in for the ECG device core (com.ecgcore): the record writer. It reads the SDK's shared
 * ring from where it is started; from a new-record entry on it writes what the device streams
 * into a MED file (com.ecglib's format): the first lead's samples, the beats it finds in them
 * (an R peak above half the recent peak, at least 250 ms after the last; state 1, type 0) and
 * each change of the leads' contact as an event (type 1, value 1 on, 0 off). The file is
 * <records folder>/<recordId>/<recordId>_main.MED. stop() ends the file and tells the listener.
 */
package com.ecgcore.collect.stream;

import com.app.core.display.BaseDisplayBuffer;
import com.app.core.display.BufferEntry;
import com.ecgcore.collect.AppSettings;
import com.ecgcore.device.display.RecordFile;
import com.ecgcore.record.EcgRecord;
import com.ecglib.med.MedFileWriter;

import java.io.File;
import java.io.IOException;

public class RecordWriter extends BaseDisplayBuffer {
    private static final int[] RATES = {100, 128, 200, 256, 500, 512};

    private DeviceEventListener listener;
    private EcgRecord record;
    private MedFileWriter med;
    private File file;
    private int sampleRate;
    private int samples;
    private int beats;
    private int lastBeat = -1;
    private int candidate = -1;
    private int candidateValue;
    private float peak;

    public RecordWriter() {
        name = "RecordWriter";
        mode = 1;
    }

    public void setListener(DeviceEventListener listener) {
        this.listener = listener;
    }

    /** Writes the entries put into the ring since the last pass. */
    @Override
    public synchronized void run() {
        while (BufferEntry.read(readIndex, entry) > cursor.timestamp) {
            cursor.timestamp = BufferEntry.read(readIndex, entry);
            readIndex = (readIndex + 1) % BufferEntry.capacity();
            try {
                if (entry.type == BufferEntry.NEW_RECORD) {
                    open((RecordSource.Start) entry.data);
                } else if (med != null && entry.type >= 0 && entry.type <= 2) {
                    write((short[]) entry.data);
                } else if (med != null && entry.type == -16777213) {
                    med.event(samples, 1, (Boolean) entry.data ? 1 : 0);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            entry.advance();
        }
    }

    private void open(RecordSource.Start start) throws IOException {
        finish();
        sampleRate = AppSettings.current().sampleRate;
        File folder = new File(new File(start.filePath).getParentFile(), "" + start.recordId);
        folder.mkdirs();
        file = new File(folder, start.recordId + "_main.MED");
        med = new MedFileWriter(file.getPath(), sampleRate);
        for (int code = 0; code < RATES.length; code++) {
            if (RATES[code] == sampleRate) {
                med.tag(23, code);
            }
        }
        samples = beats = 0;
        lastBeat = candidate = -1;
        peak = 0;
        record = new EcgRecord();
        record.recordId = start.recordId;
        record.startTime = new File(start.filePath).getName();
        if (listener != null) {
            listener.onRecordStart(record);
        }
    }

    private void write(short[] values) throws IOException {
        med.samples(new short[]{values[0]});
        int value = values[0];
        peak = Math.max(peak * (1 - 1f / sampleRate), Math.abs(value));
        if (candidate >= 0 && (value < candidateValue || samples - candidate > sampleRate / 10)) {
            if (lastBeat < 0 || candidate - lastBeat >= sampleRate / 4) {
                int interval = lastBeat < 0 ? 0 : (candidate - lastBeat) * 1000 / sampleRate;
                if (lastBeat >= 0) {
                    med.beat(candidate, interval, 1, 0);
                    beats++;
                }
                lastBeat = candidate;
            }
            candidate = -1;
        }
        if (value > peak / 2 && (candidate < 0 || value > candidateValue)) {
            candidate = samples;
            candidateValue = value;
        }
        samples++;
    }

    /** Ends the file under way, if any, and tells the listener of it and of the recording's end. */
    private void finish() throws IOException {
        if (med == null) {
            return;
        }
        int seconds = (samples + sampleRate / 2) / sampleRate;
        med.finish(seconds);
        med = null;
        RecordFile recordFile = new RecordFile();
        recordFile.recordId = record.recordId;
        recordFile.fileName = "" + record.recordId;
        recordFile.seconds = recordFile.duration = seconds;
        recordFile.fileLength = file.length();
        recordFile.startTimeMs = recordFile.startTime = System.currentTimeMillis() - samples * 1000L / sampleRate;
        record.files.add(recordFile);
        record.duration = record.totalDuration = seconds;
        record.heartRate = seconds == 0 ? 0 : beats * 60 / seconds;
        if (listener != null) {
            listener.onRecordFile(recordFile);
            listener.onRecordEnd(record);
        }
    }

    /** Writes what is left in the ring, then ends the recording. */
    @Override
    public void stop() {
        super.stop();
        synchronized (this) {
            run();
            try {
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
