/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with: the
 * parser that its readers extend, with the members the SDK calls. The library's own format is
 * not known here; this stand-in defines its own, which MedFileWriter writes.
 *
 * A MED file is UTF-8 text, one record a line, numbers in decimal, fields split by one space:
 *
 *   MED 1 <samplesPerSecond>          first line: the format and version, then the sample rate
 *   tag <id> <value>                  a numbered header value (the SDK reads tag 23, its
 *                                     sample-rate code)
 *   samples <v> <v> ...               the next samples of the one lead, in order (16-bit)
 *   beat <position> <interval> <state> <type>
 *                                     a beat: its sample index from the start of the file, its
 *                                     RR interval in ms, its state and its type code
 *   event <position> <type> <value>   an event at a sample index from the start of the file
 *   end <durationSeconds>             last line: the recording's length; a file without it
 *                                     was cut short
 *
 * Tags, samples, beats and events may come in any order between the first and the last line;
 * beats and events are kept in file order. open() reads the whole file: a file that is missing
 * or cannot be read raises MedReadException, one that breaks these rules MedFormatException.
 * read(start, seconds) then hands the window [start, start + seconds) to the callbacks:
 * onStart(start), onSamples(its samples), onBeat for each beat in it, onEvent for each event in
 * it (position counted from the window's start). A window past the end hands what there is.
 */
package com.ecglib.med;

import com.ecglib.med.error.MedFormatException;
import com.ecglib.med.error.MedReadException;
import com.ecglib.med.event.BeatEvent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MedFileParser {

    public static final String MAGIC = "MED";
    public static final int VERSION = 1;

    public static class Tag {
        public final int id;
        public final long value;

        Tag(int id, long value) {
            this.id = id;
            this.value = value;
        }
    }

    public static class Tags {
        private final Map<Integer, Tag> tags = new HashMap<>();

        /** The tag with that id, or null when the file holds none. */
        public Tag getTag(int id) {
            return tags.get(id);
        }
    }

    public static class Header {
        public short durationSeconds;
        public int sampleRate;
        private final Tags tags = new Tags();

        public Tags getTags() {
            return tags;
        }
    }

    /** The open file's header; an empty one until a file is open. */
    protected Header header = new Header();

    private short[] samples;
    private final List<int[]> beats = new ArrayList<>();
    private final List<int[]> events = new ArrayList<>();

    public void open(String path) throws MedReadException, MedFormatException {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new MedReadException("cannot read " + path, e);
        }
        Header next = new Header();
        List<int[]> nextBeats = new ArrayList<>();
        List<int[]> nextEvents = new ArrayList<>();
        short[] nextSamples = new short[1024];
        int sampleCount = 0;
        boolean ended = false;
        for (int n = 0; n < lines.size(); n++) {
            String[] fields = lines.get(n).split(" ");
            if (ended) {
                throw new MedFormatException(path + ":" + (n + 1) + ": after the end line");
            }
            try {
                if (n == 0) {
                    if (fields.length != 3 || !MAGIC.equals(fields[0]) || Integer.parseInt(fields[1]) != VERSION) {
                        throw new MedFormatException(path + ": not a MED " + VERSION + " file");
                    }
                    next.sampleRate = Integer.parseInt(fields[2]);
                } else if ("tag".equals(fields[0]) && fields.length == 3) {
                    int id = Integer.parseInt(fields[1]);
                    next.tags.tags.put(id, new Tag(id, Long.parseLong(fields[2])));
                } else if ("samples".equals(fields[0])) {
                    if (sampleCount + fields.length > nextSamples.length) {
                        nextSamples = Arrays.copyOf(nextSamples, 2 * (sampleCount + fields.length));
                    }
                    for (int i = 1; i < fields.length; i++) {
                        nextSamples[sampleCount++] = Short.parseShort(fields[i]);
                    }
                } else if ("beat".equals(fields[0]) && fields.length == 5) {
                    nextBeats.add(numbers(fields));
                } else if ("event".equals(fields[0]) && fields.length == 4) {
                    nextEvents.add(numbers(fields));
                } else if ("end".equals(fields[0]) && fields.length == 2) {
                    next.durationSeconds = Short.parseShort(fields[1]);
                    ended = true;
                } else {
                    throw new MedFormatException(path + ":" + (n + 1) + ": unknown line");
                }
            } catch (NumberFormatException e) {
                throw new MedFormatException(path + ":" + (n + 1) + ": " + e.getMessage());
            }
        }
        if (!ended) {
            throw new MedFormatException(path + ": no end line, the file was cut short");
        }
        header = next;
        samples = Arrays.copyOf(nextSamples, sampleCount);
        beats.clear();
        beats.addAll(nextBeats);
        events.clear();
        events.addAll(nextEvents);
        onHeader(VERSION, header.sampleRate, header.durationSeconds, beats.size(), events.size());
    }

    private static int[] numbers(String[] fields) {
        int[] values = new int[fields.length - 1];
        for (int i = 1; i < fields.length; i++) {
            values[i - 1] = Integer.parseInt(fields[i]);
        }
        return values;
    }

    public void read(short start, short seconds) throws MedReadException {
        if (samples == null) {
            throw new MedReadException("no MED file is open", null);
        }
        int from = start * header.sampleRate;
        int to = (start + seconds) * header.sampleRate;
        onStart(start);
        onSamples(Arrays.copyOfRange(samples, Math.min(from, samples.length), Math.min(to, samples.length)));
        for (int[] b : beats) {
            if (b[0] >= from && b[0] < to) {
                onBeat(new BeatEvent(b[0], b[1], b[2], b[3]));
            }
        }
        for (int[] e : events) {
            if (e[0] >= from && e[0] < to) {
                onEvent((short) (e[0] - from), (short) e[1], (short) e[2]);
            }
        }
    }

    /** Called by open: format version, sample rate, duration in seconds, beat and event counts. */
    public abstract void onHeader(int version, int sampleRate, int durationSeconds, int beatCount, int eventCount);

    public abstract void onBeat(BeatEvent event);

    /** Called first by read with the window's start second. */
    public abstract void onStart(short startIndex);

    public abstract void onEvent(short position, short eventType, short value);

    public abstract void onSamples(short[] samples);
}
