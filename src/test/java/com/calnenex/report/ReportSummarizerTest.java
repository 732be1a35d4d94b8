package com.calnenex.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.calnenex.data.RecordItem;
import com.calnenex.data.SessionRecord;
import com.ecglib.med.MedFileWriter;
import com.ecglib.med.error.MedFormatException;
import com.ecglib.med.error.MedReadException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ReportSummarizer.fillSummary on MED files written at 500 Hz (tag 23 code 4). */
@RunWith(RobolectricTestRunner.class)
public class ReportSummarizerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** {time in ms, RR interval in ms, type} */
    private final List<int[]> beats = new ArrayList<>();

    /**
     * Beats every rr ms from `from` until `to`, all in state 1; the k-th beats listed in early come
     * 3/8 of rr early (a premature beat and its pause) with type code 1.
     */
    private void run(int from, int to, int rr, int... early) {
        for (int k = 0; from + k * rr < to; k++) {
            boolean premature = Arrays.binarySearch(early, k) >= 0;
            int t = from + k * rr - (premature ? 3 * rr / 8 : 0);
            int previous = beats.isEmpty() ? t - rr : beats.get(beats.size() - 1)[0];
            beats.add(new int[]{t, t - previous, premature ? 1 : 0});
        }
    }

    /** A session of one file <folder>/f1<suffix>; cut leaves out the end line. */
    private SessionRecord session(String suffix, int seconds, boolean cut) throws Exception {
        new File(dir.getRoot(), "s1").mkdir();
        MedFileWriter writer = new MedFileWriter(dir.getRoot() + "/s1/f1" + suffix, 500);
        writer.tag(23, 4);
        for (int[] beat : beats) {
            writer.beat(beat[0] / 2, beat[1], 1, beat[2]);
        }
        if (cut) {
            writer.close();
        } else {
            writer.finish(seconds);
        }
        SessionRecord record = new SessionRecord();
        record.recordId = "s1";
        record.duration = "" + seconds;
        RecordItem item = new RecordItem();
        item.itemId = "f1";
        item.fileTime = "2026-03-01 08:00:00";
        record.items.add(item);
        return record;
    }

    private void assertSummary(SessionRecord record, int[] rates, int[] rhythm, String average,
                               String normal, String irregular, int category) throws Exception {
        ReportSummarizer.fillSummary(record, dir.getRoot() + "/");
        assertArrayEquals(rates, record.rateDistribution);
        assertArrayEquals(rhythm, record.rhythmDistribution);
        assertEquals(average, record.averageRateText);
        assertEquals(normal, record.normalPercentText);
        assertEquals(irregular, record.irregularPercentText);
        assertEquals(category, record.overallCategory);
        assertEquals(22, record.stage);
    }

    /**
     * 211 beats 857 ms apart over 180 s: 203 five-beat rates of 70, every beat within 12 % of its
     * minute's baseline of 857, no type code: all normal, category 1.
     */
    @Test
    public void steadySeventyOverThreeMinutes() throws Exception {
        run(0, 180000, 857);
        assertSummary(session("_main.MED", 180, false),
                new int[]{100, 0, 0}, new int[]{100, 0, 0}, "70", "100", "0", 1);
    }

    /**
     * Exactly 600 s, a ten-minute record: read as one beat count a minute, which is the rate, not
     * as per-beat intervals.
     */
    @Test
    public void steadySeventyOverTenMinutes() throws Exception {
        run(0, 600000, 857);
        assertSummary(session("_main.MED", 600, false),
                new int[]{100, 0, 0}, new int[]{100, 0, 0}, "70", "100", "0", 1);
    }

    /**
     * 720 s: minutes 0-3 at 75/min, 4-5 at 125/min with one premature pair, 6-7 at 50/min, 8-10
     * at 75/min with three premature pairs a minute, 11 without beats (leads off). Rates are
     * beats a minute: 75 x7, 125 x2 and 0 abnormal, 50 x2 borderline: 58/17/25, mean
     * 875 / 12 = 72. Of 874 beats scored, the first beat of minutes 4, 6 and 8 and the 18 beats
     * of the 75/min premature pairs fall outside 12 % with a local rate of 90 or less (21 low),
     * the fast pair's two with 125 (2 high): 98/2/0. Type code 1 makes the category 2.
     */
    @Test
    public void fastSlowAndIrregularStretchesOverTwelveMinutes() throws Exception {
        run(0, 240000, 800);
        run(240000, 360000, 480, 185);
        run(360000, 480000, 1200);
        run(480000, 660000, 800, 20, 40, 60, 95, 115, 135, 170, 190, 210);
        assertSummary(session("_trend.MED", 720, false),
                new int[]{58, 17, 25}, new int[]{98, 2, 0}, "72", "58", "2", 2);
    }

    /** No beats at all: no rates and no rhythm, shown as 0, the average padded to two digits. */
    @Test
    public void recordWithoutBeats() throws Exception {
        assertSummary(session("_main.MED", 180, false),
                new int[]{-1, -1, -1}, new int[]{-1, -1, -1}, "00", "0", "0", 1);
    }

    /** A record without an item list still gives its trend data, with no rates. */
    @Test
    public void recordWithoutItems() throws Exception {
        SessionRecord record = new SessionRecord();
        record.items = null;
        assertEquals(0, new TrendData(record, dir.getRoot() + "/").getAverageHeartRate());
    }

    @Test
    public void missingOrCutShortFileFails() throws Exception {
        run(0, 60000, 800);
        SessionRecord cut = session("_main.MED", 60, true);
        assertThrows(MedFormatException.class, () -> ReportSummarizer.fillSummary(cut, dir.getRoot() + "/"));
        assertEquals(0, cut.stage);

        ((RecordItem) cut.items.get(0)).itemId = "f2";
        assertThrows(MedReadException.class, () -> ReportSummarizer.fillSummary(cut, dir.getRoot() + "/"));
        assertEquals(0, cut.stage);
    }
}
