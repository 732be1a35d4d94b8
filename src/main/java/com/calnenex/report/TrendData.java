/*
 * Reads a record's MED recordings in 60-second slices and derives a heart-rate trend, per-minute
 * baseline intervals, a beat-rhythm breakdown and seven time labels. The constructor runs
 * loadTrendFiles, which opens each file and reads it slice by slice. The beats onBeat collects
 * feed segmentBeats, allBeats, maxCategory and the stable-beat sums, and after each slice
 * addBaseline stores the minute's mean interval before the per-minute counters are cleared.
 * computeHeartRates then turns the stored values into rates, and buildLabels runs last because
 * getTotalSeconds reads the header of an opened file. computeCategoryPercentages later compares
 * each beat with its minute's baseline.
 */
package com.calnenex.report;

import android.text.format.Time;

import com.dallatec.browser.view.BufferMessage;
import com.ecglib.med.MedFileParser;
import com.ecglib.med.error.MedFormatException;
import com.ecglib.med.error.MedReadException;
import com.ecglib.med.event.BeatEvent;
import com.calnenex.data.DateUtils;
import com.calnenex.data.RecordItem;
import com.calnenex.data.SessionRecord;
import com.calnenex.util.ParseUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class TrendData extends MedFileParser {

    /**
     * Percent deviation from the minute's baseline up to which a beat's interval counts as
     * regular.
     */
    private static final int DEVIATION_THRESHOLD = 12;
    /**
     * Codes stored in categories, not ranks: regular, off-baseline at a slow local rate,
     * off-baseline at a fast local rate.
     */
    private static final int CATEGORY_NORMAL = 5;
    private static final int CATEGORY_LOW = 15;
    private static final int CATEGORY_HIGH = 25;
    /**
     * maxCategory keeps the highest of these three levels seen on any beat type.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    private static final int WINDOW_RADIUS = 3;

    private String[] labels = new String[0];
    /**
     * Samples per second of the file being read; beat positions are compared with 60 * sampleRate
     * per minute, 30000 at the default.
     */
    private int sampleRate = 500;
    private String basePath;
    /**
     * Keeps the five-interval window in computeHeartRates two entries short of the list end.
     */
    private static int smoothingOffset = 5;

    private long getStartTime() {
        return startTime;
    }

    /**
     * Milliseconds, since formatTime adds the offset in seconds times 1000 to it.
     */
    long startTime;
    /**
     * Seconds to read from the file currently open.
     */
    short durationSeconds;
    /**
     * Whole-record length in seconds from record.duration, used to space the labels.
     */
    int recordDuration;

    /**
     * Holds per-beat intervals for a single file under 600 s. Otherwise it holds one value per
     * minute, its beat count.
     */
    List intervalMillis = new ArrayList();
    /**
     * Becomes the same list object as intervalMillis for 600 s and longer, holding per-minute beat
     * counts.
     */
    List heartRates = new ArrayList();
    List allIntervals = new ArrayList();
    /**
     * Beats of the current minute only; cleared after each slice so baselines and stable-beat
     * triples never span two minutes.
     */
    List segmentBeats = new ArrayList();
    /**
     * Every beat from every file in read order; computeCategoryPercentages walks it.
     */
    List allBeats = new ArrayList();
    /**
     * One mean interval per minute that had beats.
     */
    List baselines = new ArrayList();

    /**
     * beatCount is the index in segmentBeats of the beat being handled; validCount and intervalSum
     * accumulate the minute's stable intervals. All three are zeroed with segmentBeats after each
     * slice.
     */
    int beatCount = 0;
    int validCount = 0;
    int intervalSum = 0;
    int maxCategory = TYPE_ONE;
    /**
     * CATEGORY_* codes, one per beat compared with a baseline, appended by
     * computeCategoryPercentages.
     */
    ArrayList categories = new ArrayList();

    private SessionRecord record;

    public TrendData(SessionRecord record, String path) throws MedReadException, MedFormatException {
        this.record = record;
        basePath = path;
        loadTrendFiles();
        buildLabels();
    }

    private static int toSampleRate(int code) {
        // Maps the header's rate code to samples per second, so code 3 gives 256; unknown codes
        // fall back to 500.
        switch (code) {
            case 0:
                return 100;
            case 1:
                return 128;
            case 2:
                return 200;
            case 3:
                return 256;
            case 4:
                return 500;
            case 5:
                return 512;
            default:
                return 500;
        }
    }

    private String formatTimeLabel(long offset) {
        String timeStr = "";
        
        // Over 360 s the labels drop the seconds.
        if (getTotalSeconds() > 360) {
            // The integer division runs first: recordDuration 3600 gives 600 s per step, so the
            // seven labels span 0 to 3600 s. A value under 6 puts every label at the start time.
            timeStr = formatTime(startTime, recordDuration / 6 * offset, "%H:%M");
        } else {
            timeStr = formatTime(startTime, recordDuration / 6 * offset, "%H:%M:%S");
        }

        return timeStr;
    }

    private static String formatTime(long base, long offset, String pattern) {
        Time time = new Time();
        // Time.set takes milliseconds, so the offset in seconds is scaled before it is added to
        // base.
        time.set(1000 * offset + base);
        return time.format(pattern);
    }

    /**
     * Appends one minute's mean interval. If onBeat found no state-1 triples, all beats are used,
     * trimming 5 from each end when there are more than 10. With 12 beats, only indices 5 and 6
     * count. Callers pass no empty list: the division would throw ArithmeticException.
     */
    private void addBaseline(List beats) {
        int baseline = 0;
        
        // validCount 0 means no stable triple this minute; the fallback sums into the same
        // counters, which loadTrendFiles zeroes afterwards.
        if (validCount == 0) {
            if (beats.size() > 10) {
                for (int i = 5; i < beats.size() - 5; i++) {
                    validCount += 1;
                    intervalSum += ((BufferMessage) beats.get(i)).interval;
                }
            } else {
                for (int i = 0; i < beats.size(); i++) {
                    validCount += 1;
                    intervalSum += ((BufferMessage) beats.get(i)).interval;
                }
            }
        }
        
        // Integer mean: 1601 ms over 2 intervals gives 800.
        baseline = intervalSum / validCount;
        baselines.add(Integer.valueOf(baseline));
    }

    private static int categoryForCode(int beatType) {
        // Codes 1, 6, 15 and 16 map to TYPE_TWO, codes 2 to 5 and 7 to 13 to TYPE_THREE, and any
        // other code, such as 0 or 14, to TYPE_ONE.
        if ((beatType == 1) || (beatType == 6) || (beatType == 15)) {
            return TYPE_TWO;
        }
        if (beatType == 16) {
            return TYPE_TWO;
        }
        if ((beatType == 2) || (beatType == 3) || (beatType == 4) || (beatType == 5)
            || (beatType == 7) || (beatType == 8) || (beatType == 9) || (beatType == 10)
            || (beatType == 11) || (beatType == 12)) {
            return TYPE_THREE;
        }
        if (beatType == 13) {
            return TYPE_THREE;
        }
        return TYPE_ONE;
    }

    private boolean isTachycardiaAt(int index) {
        int totalInterval = 0;
        
        if ((index < 3) && (index + 3 >= allBeats.size())) {
            for (int i = 0; i < allBeats.size(); i++) {
                totalInterval += ((BufferMessage) allBeats.get(i)).interval;
            }
            totalInterval /= allBeats.size();
        } else if ((index < 3) && (index + 3 < allBeats.size())) {
            for (int i = 0; i <= index + 3; i++) {
                totalInterval += ((BufferMessage) allBeats.get(i)).interval;
            }
            totalInterval /= index + 3 + 1;
        } else if ((index >= 3) && (index + 3 >= allBeats.size())) {
            for (int i = index - 3; i < allBeats.size(); i++) {
                totalInterval += ((BufferMessage) allBeats.get(i)).interval;
            }
            totalInterval /= allBeats.size() - index + 3;
        } else if ((index >= 3) && (index + 3 < allBeats.size())) {
            for (int i = index - 3; i <= index + 3; i++) {
                totalInterval += ((BufferMessage) allBeats.get(i)).interval;
            }
            totalInterval /= 7;
        }
        
        int heartRate = 0;
        if (totalInterval != 0) {
            heartRate = 60 * 1000 / totalInterval;
        }
        
        return heartRate > 90;
    }

    /**
     * Null items leave seven null labels, and an empty list keeps the empty array. Otherwise the
     * start time comes from the first item's fileTime.
     */
    private void buildLabels() {
        if (record.items == null) {
            labels = new String[7];
            return;
        } else if (record.items.size() == 0) {
            return;
        }
        
        // startTime is taken from the first item only, and every label is an offset from it.
        startTime = ParseUtils.toLong(DateUtils.convert(((RecordItem) record.items.get(0)).fileTime, 1));
        labels = new String[7];
        recordDuration = ParseUtils.toInt(record.duration);
        
        for (int i = 0; i < 7; i++) {
            labels[i] = formatTimeLabel(i);
        }
    }

    private String[] getLabels() {
        return labels;
    }

    /**
     * A single file, or none, takes its length from the MED header; several files take it from the
     * record's duration.
     */
    private int getTotalSeconds() {
        if (record.items == null || record.items.size() <= 1) {
            return header.durationSeconds;
        }
        
        return ParseUtils.toInt(record.duration);
    }

    private void loadTrendFiles() throws MedReadException, MedFormatException {
        try {
            // A null or empty items list throws here; that exception lands in the generic catch,
            // is printed, and computeHeartRates still runs on empty lists.
            if (record.items.size() <= 1) {
                // Prefer the trend file and fall back to the main recording
                File file = new File(basePath + record.recordId + "/" + ((RecordItem) record.items.get(0)).itemId + "_trend.MED");
                // Paths are basePath + recordId + "/" + itemId plus a suffix, with no separator
                // added before recordId, so basePath must end with one.
                if (file.exists()) {
                    open(basePath + record.recordId + "/" + ((RecordItem) record.items.get(0)).itemId + "_trend.MED");
                } else {
                    open(basePath + record.recordId + "/" + ((RecordItem) record.items.get(0)).itemId + "_main.MED");
                }
                // Tag 23 of the header holds the rate code.
                sampleRate = toSampleRate((int) header.getTags().getTag(23).value);
                durationSeconds = header.durationSeconds;
                // Up to 60 s is read as one slice covering the whole length.
                if (durationSeconds <= 60) {
                    read((short) 0, durationSeconds);
                    for (int i = 0; i < segmentBeats.size(); i++) {
                        intervalMillis.add(Integer.valueOf(((BufferMessage) segmentBeats.get(i)).interval));
                    }
                    if (segmentBeats.size() > 0) {
                        addBaseline(segmentBeats);
                    }
                    beatCount = 0;
                    intervalSum = 0;
                    validCount = 0;
                    segmentBeats.clear();
                } else if (durationSeconds < 600) {
                    // i runs to durationSeconds / 60 inclusive so a trailing part-minute is read
                    // too: 150 s reads slices at 0, 60 and 120.
                    for (int i = 0; i <= durationSeconds / 60; i = (short) (i + 1)) {
                        read((short) (i * 60), (short) 60);
                        for (int j = 0; j < segmentBeats.size(); j++) {
                            intervalMillis.add(Integer.valueOf(((BufferMessage) segmentBeats.get(j)).interval));
                        }
                        if (segmentBeats.size() > 0) {
                            addBaseline(segmentBeats);
                        }
                        beatCount = 0;
                        intervalSum = 0;
                        validCount = 0;
                        segmentBeats.clear();
                    }
                } else {
                    // The slice at i == durationSeconds / 60 is read, so its beats reach allBeats,
                    // but it adds no baseline and no count: 3600 s stores minutes 0 to 59 and
                    // reads the 61st slice at 3600.
                    for (int i = 0; i <= durationSeconds / 60; i = (short) (i + 1)) {
                        read((short) (i * 60), (short) 60);
                        if (i != durationSeconds / 60) {
                            // A minute without beats (leads off) has no baseline to divide out
                            if (segmentBeats.size() > 0) {
                                addBaseline(segmentBeats);
                            }
                            // Stores the minute's beat count, which serves directly as its rate in
                            // beats per minute.
                            intervalMillis.add(Integer.valueOf(beatCount));
                        }
                        beatCount = 0;
                        intervalSum = 0;
                        validCount = 0;
                        segmentBeats.clear();
                    }
                }
            } else {
                for (int i = 0; i < record.items.size(); i++) {
                    File file = new File(basePath + record.recordId + "/" + ((RecordItem) record.items.get(i)).itemId + "_trend.MED");
                    if (file.exists()) {
                        open(basePath + record.recordId + "/" + ((RecordItem) record.items.get(i)).itemId + "_trend.MED");
                    } else {
                        open(basePath + record.recordId + "/" + ((RecordItem) record.items.get(i)).itemId + "_main.MED");
                    }
                    // Reread per file, so the last file's rate stays in sampleRate for
                    // computeCategoryPercentages.
                    sampleRate = toSampleRate((int) header.getTags().getTag(23).value);
                    // Every file but the last holds one full hour
                    if (i != record.items.size() - 1) {
                        durationSeconds = 3600;
                    } else {
                        // The last file gets what remains of record.duration: 8000 s over three
                        // files leaves 800 s for the third.
                        durationSeconds = ParseUtils.toShort(ParseUtils.toInt(record.duration) - 3600 * i + "");
                    }
                    // j stops below durationSeconds / 60, so only whole minutes are read: 800 s
                    // gives 13 slices up to 780 s, and the last 20 s are not read.
                    for (int j = 0; j < durationSeconds / 60; j = (short) (j + 1)) {
                        read((short) (j * 60), (short) 60);
                        if (j != durationSeconds / 60) {
                            if (segmentBeats.size() > 0) {
                                addBaseline(segmentBeats);
                            }
                            intervalMillis.add(Integer.valueOf(beatCount));
                        }
                        beatCount = 0;
                        intervalSum = 0;
                        validCount = 0;
                        segmentBeats.clear();
                    }
                }
            }
        } catch (MedReadException | MedFormatException e) {
            // A file that cannot be opened or read fails the summary, as fillSummary declares
            throw e;
        } catch (Exception e) {
            // Other failures are only printed; rates are still computed from whatever was read
            // before the failure.
            e.printStackTrace();
        }
        computeHeartRates();
    }

    private int getSampleRate() {
        return sampleRate;
    }

    private List getHeartRates() {
        return heartRates;
    }

    /**
     * For a record under 600 s with 7 or more intervals, each rate comes from the mean of 5
     * intervals starting at index 2. The first two and last two intervals never enter a window;
     * with 10 intervals, only i = 2 and 3 give rates.
     */
    private void computeHeartRates() {
        if (getTotalSeconds() < 600) {
            if (intervalMillis.size() >= 7) {
                for (int i = 2; i < intervalMillis.size(); i++) {
                    if (smoothingOffset + i <= intervalMillis.size() - 2) {
                        int avgInterval = (((Integer) intervalMillis.get(i)).intValue()
                            + ((Integer) intervalMillis.get(i + 1)).intValue()
                            + ((Integer) intervalMillis.get(i + 2)).intValue()
                            + ((Integer) intervalMillis.get(i + 3)).intValue()
                            + ((Integer) intervalMillis.get(i + 4)).intValue()) / 5;
                        if (avgInterval == 0) {
                            heartRates.add(Integer.valueOf(avgInterval));
                        } else {
                            // 60000 divided by a mean in ms gives beats per minute: 780 ms gives
                            // 76. A zero mean is kept as a rate of 0 instead of being divided.
                            heartRates.add(Integer.valueOf(60000 / avgInterval));
                        }
                    }
                }
            } else {
                // Under 7 intervals no window fits, so each interval becomes a rate on its own.
                for (int i = 0; i < intervalMillis.size(); i++) {
                    if (((Integer) intervalMillis.get(i)).intValue() == 0) {
                        heartRates.add(intervalMillis.get(i));
                    } else {
                        heartRates.add(Integer.valueOf(60000 / ((Integer) intervalMillis.get(i)).intValue()));
                    }
                }
            }
        } else {
            // Per-minute beat counts are already rates; the list is shared, not copied.
            heartRates = intervalMillis;
        }
    }

    private List getAllIntervals() {
        return allIntervals;
    }

    private List getAllBeats() {
        return allBeats;
    }

    private List getBaselines() {
        return baselines;
    }

    private int getOverallCategory() {
        int overallCategory = TYPE_ONE;
        
        if (maxCategory == TYPE_TWO) {
            overallCategory = TYPE_TWO;
        } else if (maxCategory == TYPE_THREE) {
            overallCategory = TYPE_THREE;
        } else {
            double irregularPercent = computeCategoryPercentages()[1] + computeCategoryPercentages()[2];
            if (irregularPercent <= 10) {
                overallCategory = TYPE_ONE;
            } else if (irregularPercent > 20) {
                overallCategory = TYPE_THREE;
            } else {
                overallCategory = TYPE_TWO;
            }
        }
        
        return overallCategory;
    }

    private int[] computeHeartRatePercentages() {
        float borderlineCount = 0.0F;
        float abnormalCount = 0.0F;
        
        for (int i = 0; i < heartRates.size(); i++) {
            int rate = ((Integer) heartRates.get(i)).intValue();
            
            if (((rate >= 50) && (rate < 60)) || ((rate > 100) && (rate < 120))) {
                borderlineCount += 1.0F;
            } else if (((rate >= 0) && (rate < 50)) || (rate >= 120)) {
                abnormalCount += 1.0F;
            }
        }
        
        final DecimalFormat percentFormat = new DecimalFormat("0");
        
        if (heartRates.size() == 0) {
            return new int[]{-1, -1, -1};
        }
        
        final int borderlinePercent = ParseUtils.toInt(percentFormat.format(borderlineCount / heartRates.size() * 100.0F));
        final int abnormalPercent = ParseUtils.toInt(percentFormat.format(abnormalCount / heartRates.size() * 100.0F));
        final int normalPercent = 100 - borderlinePercent - abnormalPercent;
        
        return new int[]{normalPercent, borderlinePercent, abnormalPercent};
    }

    private void categorizeBeats() {
        int minuteIndex = 1;
        
        for (int i = 1; i < allBeats.size(); i++) {
            if ((((BufferMessage) allBeats.get(i)).position < 60 * sampleRate * minuteIndex) && (minuteIndex <= baselines.size())) {
                float currentBaseline = ((Integer) baselines.get(minuteIndex - 1)).intValue();
                float deviationPercent = (((BufferMessage) allBeats.get(i)).interval - currentBaseline) / currentBaseline * 100.0F;
                
                if (deviationPercent > 100) {
                    deviationPercent = 100.0F;
                }
                
                if ((deviationPercent >= -DEVIATION_THRESHOLD) && (deviationPercent <= DEVIATION_THRESHOLD)) {
                    categories.add(Integer.valueOf(CATEGORY_NORMAL));
                } else if ((deviationPercent < -DEVIATION_THRESHOLD) || (deviationPercent > DEVIATION_THRESHOLD)) {
                    int totalInterval = 0;
                    
                    if ((i < 3) && (i + 3 >= allBeats.size())) {
                        for (int k = 0; k < allBeats.size(); k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= allBeats.size();
                    } else if ((i < 3) && (i + 3 < allBeats.size())) {
                        for (int k = 0; k <= i + 3; k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= i + 3 + 1;
                    } else if ((i >= 3) && (i + 3 >= allBeats.size())) {
                        for (int k = i - 3; k < allBeats.size(); k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= allBeats.size() - i + 3;
                    } else if ((i >= 3) && (i + 3 < allBeats.size())) {
                        for (int k = i - 3; k <= i + 3; k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= 7;
                    }
                    
                    int heartRate = 0;
                    if (totalInterval != 0) {
                        heartRate = 60 * 1000 / totalInterval;
                    }
                    
                    if (heartRate > 90) {
                        categories.add(Integer.valueOf(CATEGORY_HIGH));
                    } else {
                        categories.add(Integer.valueOf(CATEGORY_LOW));
                    }
                }
                
                if ((i + 1 < allBeats.size()) && (((BufferMessage) allBeats.get(i + 1)).position >= 60 * sampleRate * minuteIndex)) {
                    minuteIndex++;
                }
            }
        }
    }

    public final int getAverageHeartRate() {
        int count = heartRates.size();
        // Empty returns 0 instead of dividing; otherwise the integer mean truncates, so 70 and 71
        // average 70.
        if (count == 0) {
            return 0;
        }
        
        int totalRate = 0;
        for (int i = 0; i < count; i++) {
            totalRate += ((Integer) heartRates.get(i)).intValue();
        }
        
        return totalRate / count;
    }

    /**
     * Only beats are needed, so the header, start, event and sample callbacks are left empty.
     */
    @Override
    public final void onHeader(int first, int second, int third, int fourth, int fifth) {
        
    }

    @Override
    public final void onBeat(BeatEvent event) {
        BufferMessage beat = new BufferMessage(event.position, event.interval, event.state, event.type);
        allIntervals.add(Integer.valueOf(beat.interval));
        allBeats.add(beat);
        segmentBeats.add(beat);
        
        int category = categoryForCode(beat.type);
        // Only an equal or higher category replaces it, so a single TYPE_THREE beat sets the
        // record's maxCategory to 3 for good.
        if (category >= maxCategory) {
            maxCategory = category;
        }
        
        // Three consecutive beats in state 1 contribute the middle interval to the baseline
        if ((beatCount >= 2) && (((BufferMessage) segmentBeats.get(beatCount - 2)).state == 1)
            && (((BufferMessage) segmentBeats.get(beatCount - 1)).state == 1) && (((BufferMessage) segmentBeats.get(beatCount)).state == 1)) {
            // segmentBeats.get(beatCount) is the beat just added, because beatCount and
            // segmentBeats are reset together; five state-1 beats in a row add the intervals of
            // beats 1, 2 and 3.
            validCount++;
            intervalSum += ((BufferMessage) segmentBeats.get(beatCount - 1)).interval;
        }
        
        beatCount++;
    }

    @Override
    public final void onStart(short startIndex) {
        
    }

    @Override
    public final void onEvent(short position, short eventType, short value) {
        
    }

    @Override
    public final void onSamples(short[] arr) {
        
    }

    public final int[] computeCategoryPercentages() {
        int minuteIndex = 1;
        
        // Starts at index 1. A beat uses baselines[minuteIndex - 1] while its position is below
        // minuteIndex minutes of samples and that baseline exists; otherwise it is skipped, and
        // minuteIndex only advances after a beat that passed this check.
        for (int i = 1; i < allBeats.size(); i++) {
            if ((((BufferMessage) allBeats.get(i)).position < 60 * sampleRate * minuteIndex) && (minuteIndex <= baselines.size())) {
                float currentBaseline = ((Integer) baselines.get(minuteIndex - 1)).intValue();
                // Deviation is a percent of the baseline, capped at 100 above: baseline 800 and
                // interval 600 give -25, outside the 12 percent band.
                float deviationPercent = (((BufferMessage) allBeats.get(i)).interval - currentBaseline) / currentBaseline * 100.0F;
                
                if (deviationPercent > 100) {
                    deviationPercent = 100.0F;
                }
                
                if ((deviationPercent >= -DEVIATION_THRESHOLD) && (deviationPercent <= DEVIATION_THRESHOLD)) {
                    categories.add(Integer.valueOf(CATEGORY_NORMAL));
                } else if ((deviationPercent < -DEVIATION_THRESHOLD) || (deviationPercent > DEVIATION_THRESHOLD)) {
                    int totalInterval = 0;
                    
                    // The local mean covers beats i-3 to i+3, clipped to the list, and each
                    // divisor is the count of beats summed: with 10 beats and i = 8, beats 5 to 9
                    // give 10 - 8 + 3 = 5.
                    if ((i < 3) && (i + 3 >= allBeats.size())) {
                        for (int k = 0; k < allBeats.size(); k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= allBeats.size();
                    } else if ((i < 3) && (i + 3 < allBeats.size())) {
                        for (int k = 0; k <= i + 3; k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= i + 3 + 1;
                    } else if ((i >= 3) && (i + 3 >= allBeats.size())) {
                        for (int k = i - 3; k < allBeats.size(); k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= allBeats.size() - i + 3;
                    } else if ((i >= 3) && (i + 3 < allBeats.size())) {
                        for (int k = i - 3; k <= i + 3; k++) {
                            totalInterval += ((BufferMessage) allBeats.get(k)).interval;
                        }
                        totalInterval /= 7;
                    }
                    
                    int heartRate = 0;
                    if (totalInterval != 0) {
                        heartRate = 60 * 1000 / totalInterval;
                    }
                    
                    // A local mean of 620 ms gives 96 bpm, above 90, so that off-baseline beat
                    // counts as CATEGORY_HIGH; 90 or less counts as CATEGORY_LOW.
                    if (heartRate > 90) {
                        categories.add(Integer.valueOf(CATEGORY_HIGH));
                    } else {
                        categories.add(Integer.valueOf(CATEGORY_LOW));
                    }
                }
                
                // Moves to the next minute when the following beat crosses the boundary.
                if ((i + 1 < allBeats.size()) && (((BufferMessage) allBeats.get(i + 1)).position >= 60 * sampleRate * minuteIndex)) {
                    minuteIndex++;
                }
            }
        }
        
        float borderlineCount = 0.0F;
        float abnormalCount = 0.0F;
        
        // CATEGORY_LOW fills the middle slot and CATEGORY_HIGH the last; the first slot is the
        // remainder after rounding.
        for (int i = 0; i < categories.size(); i++) {
            if (((Integer) categories.get(i)).intValue() != CATEGORY_NORMAL) {
                if (((Integer) categories.get(i)).intValue() == CATEGORY_LOW) {
                    borderlineCount += 1.0F;
                } else if (((Integer) categories.get(i)).intValue() == CATEGORY_HIGH) {
                    abnormalCount += 1.0F;
                }
            }
        }
        
        final DecimalFormat percentFormat = new DecimalFormat("0");
        
        // categories is a field and keeps its entries between calls, so every call appends another
        // full pass; each pass adds the same entries, so the shares come out the same. With no
        // entries all three are -1.
        if (categories.size() == 0) {
            return new int[]{-1, -1, -1};
        }
        
        final int borderlinePercent = ParseUtils.toInt(percentFormat.format(borderlineCount / categories.size() * 100.0F));
        final int abnormalPercent = ParseUtils.toInt(percentFormat.format(abnormalCount / categories.size() * 100.0F));
        final int normalPercent = 100 - borderlinePercent - abnormalPercent;
        
        return new int[]{normalPercent, borderlinePercent, abnormalPercent};
    }
}
