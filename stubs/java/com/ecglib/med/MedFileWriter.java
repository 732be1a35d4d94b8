/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with: the
 * one writer of the format that MedFileParser describes, for whatever records a session.
 */
package com.ecglib.med;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class MedFileWriter implements Closeable {

    private final BufferedWriter out;

    /** Creates or replaces the file and writes its first line. */
    public MedFileWriter(String path, int samplesPerSecond) throws IOException {
        out = Files.newBufferedWriter(Paths.get(path), StandardCharsets.UTF_8);
        line(MedFileParser.MAGIC + " " + MedFileParser.VERSION + " " + samplesPerSecond);
    }

    public void tag(int id, long value) throws IOException {
        line("tag " + id + " " + value);
    }

    public void samples(short[] values) throws IOException {
        StringBuilder b = new StringBuilder("samples");
        for (short v : values) {
            b.append(' ').append(v);
        }
        line(b.toString());
    }

    /** position: sample index from the start of the file; interval: RR interval in ms */
    public void beat(int position, int interval, int state, int type) throws IOException {
        line("beat " + position + " " + interval + " " + state + " " + type);
    }

    public void event(int position, int type, int value) throws IOException {
        line("event " + position + " " + type + " " + value);
    }

    /** Writes the end line with the recording's length and closes the file. */
    public void finish(int durationSeconds) throws IOException {
        line("end " + durationSeconds);
        close();
    }

    /** Closes without an end line: the file reads as cut short. */
    @Override
    public void close() throws IOException {
        out.close();
    }

    private void line(String text) throws IOException {
        out.write(text);
        out.write('\n');
    }
}
