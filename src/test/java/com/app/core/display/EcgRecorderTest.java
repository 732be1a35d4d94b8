/*
 * Tests EcgRecorder by putting record headers and data entries into the BufferEntry ring, waiting
 * until the recorder's cursor has read them all, stopping it and reading the files back. Each file
 * is a run of blocks, each a channel byte, an int length and that many payload bytes, which read()
 * joins per channel. DeviceConfig, Settings and TestLog are shared globals. The initializer
 * therefore sets a config of 3 packets a second on 2 channels, and restore() puts the defaults
 * back after each test.
 */
package com.app.core.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnenex.config.Settings;
import com.dallatec.browser.view.BufferMessage;
import com.dallatec.core.DeviceConfig;
import com.dallatec.data.RecordHeader;
import com.dallatec.data.writer.EcgAnalysisInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import test.com.LineWriter;
import test.com.TestLog;

/** Entries put into the ring, written by EcgRecorder into record files that read back. */
@RunWith(RobolectricTestRunner.class)
public class EcgRecorderTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final EcgRecorder recorder = new EcgRecorder();
    private final List<String> closed = Collections.synchronizedList(new ArrayList<>());

    {
        // 3 ECG packets of 2 samples a second: a flush every 3 packets
        DeviceConfig.getInstance().sampleRate = 3;
        DeviceConfig.getInstance().channelCount = 2;
        // Each closed record is noted as its file name and its duration in seconds; e.g. 6 packets
        // at 3 a second are noted as "a.rec 2 s".
        recorder.setListener(r -> closed.add(new File(r.path).getName() + " " + r.duration + " s"));
    }

    @After
    public void restore() {
        DeviceConfig.getInstance().sampleRate = 200;
        DeviceConfig.getInstance().channelCount = 1;
        Settings.accelerateEnabled = false;
        TestLog.getInstance().lineWriter = null;
    }

    private File header(String name, String trend, long startTime) {
        File f = new File(dir.getRoot(), name);
        // A null trend name means the record gets no trend file.
        BufferEntry.put(BufferEntry.NEW_RECORD, new RecordHeader(f.getPath(),
                trend == null ? null : new File(dir.getRoot(), trend).getPath(), startTime));
        return f;
    }

    private static void ecg(int from, int n) {
        for (int i = from; i < from + n; i++) {
            // Each packet holds sample i on the first channel and -i on the second, keyed 0, 1, 2
            // in turn.
            BufferEntry.put(i % 3, new short[]{(short) i, (short) -i});
        }
    }

    private static BufferMessage analysis(int sampleIndex) {
        BufferMessage m = new BufferMessage(0, 0, 0, 0);
        m.info = new EcgAnalysisInfo();
        m.info.sampleIndex = sampleIndex;
        m.info.value1 = 1;
        m.info.value10 = 10;
        m.info.value19 = 19;
        return m;
    }

    private void awaitRead() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Waits, polling every 5 ms for up to 5 s, until the recorder's cursor has reached every
        // entry put so far, so that stop() comes after they are read.
        while (recorder.cursor.timestamp < BufferEntry.count() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    /** Each channel's payloads, joined in file order. */
    private static Map<Integer, ByteBuffer> read(File f) throws IOException {
        Map<Integer, ByteArrayOutputStream> out = new TreeMap<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(f))) {
            // FileInputStream.available() reaches 0 at the end of the file, which ends the loop
            // after the last whole block.
            while (in.available() > 0) {
                int channel = in.readByte();
                byte[] payload = new byte[in.readInt()];
                in.readFully(payload);
                out.computeIfAbsent(channel, c -> new ByteArrayOutputStream()).write(payload);
            }
        }
        // TreeMaps keep the channels in ascending order, which the tests rely on when they compare
        // keySet() as a string.
        Map<Integer, ByteBuffer> channels = new TreeMap<>();
        out.forEach((c, b) -> channels.put(c, ByteBuffer.wrap(b.toByteArray())));
        return channels;
    }

    private static short[] shorts(ByteBuffer b) {
        // Reads big-endian, the ByteBuffer default; an odd trailing byte is dropped.
        short[] s = new short[b.remaining() / 2];
        b.asShortBuffer().get(s);
        return s;
    }

    private static int[] ints(ByteBuffer b) {
        int[] s = new int[b.remaining() / 4];
        b.asIntBuffer().get(s);
        return s;
    }

    @Test
    public void eachKindGoesToItsChannelAndTheFileReadsBack() throws Exception {
        File log = dir.newFile("trace.txt");
        // While this is set, TestLog writes its step trace to the file.
        TestLog.getInstance().lineWriter = new LineWriter(log);
        recorder.start();
        long before = System.currentTimeMillis();
        File a = header("a.rec", null, 1000);
        ecg(0, 2);
        BufferEntry.put(21, (short) 365);
        BufferEntry.put(22, new short[]{10, 20, 30});
        ecg(2, 3);
        BufferEntry.put(23, analysis(1));
        BufferEntry.put(25, new double[]{1.9, 2, 3, 4, -5.7});
        BufferEntry.put(-16777214, null);
        BufferEntry.put(250, new int[]{7});
        ecg(5, 1);
        awaitRead();
        recorder.stop();

        assertEquals(Collections.singletonList("a.rec 2 s"), closed);
        Map<Integer, ByteBuffer> c = read(a);
        // no acceleration while Settings.accelerateEnabled is off
        assertEquals("[0, 1, 2, 4, 5, 6]", c.keySet().toString());
        ByteBuffer head = c.get(0);
        // Channel 0 starts with the header's start time, then the sample rate and the channel
        // count.
        assertEquals(1000, head.getLong());
        assertEquals(3, head.getInt());
        assertEquals(2, head.getInt());
        // Each sample is stored as 2048 plus its value, so packet 1's pair (1, -1) becomes 2049,
        // 2047; 6 packets of 2 channels make 12 shorts.
        assertArrayEquals(new short[]{2048, 2048, 2049, 2047, 2050, 2046, 2051, 2045, 2052, 2044, 2053, 2043},
                shorts(c.get(1)));
        assertArrayEquals(new short[]{365}, shorts(c.get(2)));
        // 5 packets recorded, sampleIndex 1: 4 packets at 3 a second is 1333 ms
        int[] result = ints(c.get(4));
        assertArrayEquals(new int[]{4, 1333, 1}, Arrays.copyOf(result, 3));
        assertEquals(10, result[11]);
        assertEquals(19, result[20]);
        // The doubles are written as ints cut toward zero: 1.9 gives 1 and -5.7 gives -5.
        assertArrayEquals(new int[]{1, 2, 3, 4, -5}, ints(c.get(5)));
        long mark = c.get(6).getLong();
        // Channel 6 holds a wall-clock time taken while the test ran.
        assertTrue(mark >= before && mark <= System.currentTimeMillis());
        // Each step is traced once, in order.
        assertEquals("record start\nanalysis\n", new String(Files.readAllBytes(log.toPath())));
    }

    @Test
    public void aNewHeaderClosesTheOpenRecordAndStopClosesTheLast() throws Exception {
        recorder.start();
        File a = header("a.rec", null, 1000);
        ecg(0, 4);
        BufferEntry.put(22, new short[]{10, 20, 30});
        awaitRead();
        // Turned on only after a.rec's entries are read, so a.rec has no channel 3 and b.rec does.
        Settings.accelerateEnabled = true;
        File b = header("b.rec", "b.trend", 2000);
        BufferEntry.put(22, new short[]{-1, -2, -3});
        BufferEntry.put(23, analysis(0));
        ecg(4, 6);
        awaitRead();
        recorder.stop();

        // 4 packets at 3 a second is 1.33 s, reported as 1; b.rec's 6 packets give 2.
        assertEquals(List.of("a.rec 1 s", "b.rec 2 s"), closed);
        assertEquals("[0, 1]", read(a).keySet().toString());
        Map<Integer, ByteBuffer> c = read(b);
        assertEquals("[0, 1, 3, 4]", c.keySet().toString());
        assertEquals(2000, c.get(0).getLong());
        // 6 packets of 2 channels.
        assertEquals(12, shorts(c.get(1)).length);
        assertArrayEquals(new short[]{-1, -2, -3}, shorts(c.get(3)));
        // the trend file takes the header and the analysis alone
        Map<Integer, ByteBuffer> trend = read(new File(dir.getRoot(), "b.trend"));
        assertEquals("[0, 4]", trend.keySet().toString());
        assertEquals(c.get(4), trend.get(4));
    }

    @Test
    public void whatCameSinceTheLastFlushIsWrittenAtANewHeaderAndAtStop() throws Exception {
        recorder.start();
        File a = header("a.rec", null, 1000);
        ecg(0, 4);
        BufferEntry.put(21, (short) 365);
        awaitRead();
        File b = header("b.rec", null, 2000);
        ecg(4, 2);
        awaitRead();
        recorder.stop();

        // a: one flush of 3 packets, then the 4th and the temperature; b: 2 packets, no flush
        Map<Integer, ByteBuffer> c = read(a);
        // 4 packets of 2 channels make 8 shorts.
        assertEquals(8, shorts(c.get(1)).length);
        assertArrayEquals(new short[]{365}, shorts(c.get(2)));
        // Packets 4 and 5, each sample stored as 2048 plus its value.
        assertArrayEquals(new short[]{2052, 2044, 2053, 2043}, shorts(read(b).get(1)));
    }
}
