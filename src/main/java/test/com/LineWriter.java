package test.com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * Appends lines to a file. The last line is held in pending while it repeats and is written once,
 * with " xN" when it came N times, when another line comes or on flushPending().
 */
public class LineWriter {
    public final Object lock = new Object();
    public File file;
    public OutputStreamWriter writer;
    public long lineCount;
    public String pending;
    private int repeats;

    public LineWriter(File file) throws IOException {
        this.file = file;
        this.writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
    }

    public void println(String line) {
        synchronized (lock) {
            if (writer == null) {
                return;
            }
            if (line.equals(pending)) {
                repeats++;
                return;
            }
            flushPending();
            pending = line;
            repeats = 1;
        }
    }

    public void flushPending() {
        synchronized (lock) {
            if (pending == null || writer == null) {
                return;
            }
            try {
                writer.write(repeats > 1 ? pending + " x" + repeats + "\n" : pending + "\n");
                lineCount++;
            } catch (IOException e) {
                e.printStackTrace();
            }
            pending = null;
        }
    }
}
