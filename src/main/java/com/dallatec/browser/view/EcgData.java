package com.dallatec.browser.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.app.core.AppSettings;
import com.dallatec.browser.view.EcgType.EcgTypeValue;
import com.dallatec.record.errors.RecordAccessException;
import com.dallatec.record.errors.RecordFormatException;
import com.dallatec.sdk.Screen;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * The segment of a record (recordFile) that a browser shows, read whole by its FileLoader, so the
 * loaded window starts at its second 0 (startSecond): its ECG packets (dataNum and sampleCount
 * count them, frequency a second) laid out a value a pixel column at the scale (waveBuffer), its
 * event marks (epoch ms) and its accelerations (extData, entriesPerSecond a second; null when it
 * has none).
 */
final class EcgData {
    EcgBrowserView browserView;
    MoveCheckLevelCallback moveCheckLevelCallback;
    EcgTypeValue leadType;
    ScaleInfo scaleInfo;
    ScreenRange screenRange;
    WaveBuffer waveBuffer;
    EcgRender waveRenderer;
    long startTime;
    int startSecond;
    long dataNum;
    long sampleCount;
    int entriesPerSecond;
    ExtDataEntry[] extData;
    int fileIndex;
    FileLoader loader;
    EcgRecord recordFile;
    volatile boolean loading;
    float frequency;
    short[][] packets;
    long[] markTimes;
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    EcgData(EcgRecord record, int fileIndex) throws RecordFormatException, RecordAccessException {
        recordFile = record;
        this.fileIndex = fileIndex;
        loader = new FileLoader(this);
        load();
    }

    /** Reads segment fileIndex with the loader and lays its ECG out. */
    void load() throws RecordFormatException, RecordAccessException {
        loading = true;
        try {
            loader.read();
            Screen screen = Screen.getInstance();
            AppSettings settings = new AppSettings();
            settings.samplingFrequency = frequency;
            EcgRender render = new EcgRender();
            ScaleInfo scale = new ScaleInfo(screen, settings, render);
            ChannelData[] channels = new ChannelData[getEcgNum()];
            for (int i = 0; i < channels.length; i++) {
                channels[i] = ChannelData.of(packets, i, scale.samplesPerPixel, 0f);
            }
            waveRenderer = render;
            scaleInfo = scale;
            screenRange = new ScreenRange(screen);
            waveBuffer = new WaveBuffer(channels);
        } finally {
            loading = false;
        }
    }

    float getmEcgSamplingFrequency() {
        return frequency;
    }

    int getEcgNum() {
        return EcgTypeValue.getChannelCount(leadType);
    }

    FileInfo getFileInfo(int index) {
        return FileLoader.info(recordFile, index);
    }

    long[] getMarkData() {
        return markTimes;
    }

    LinkedList<short[]> getPackages() {
        return new LinkedList<>(Arrays.asList(packets));
    }

    boolean hasData() {
        return packets != null && packets.length > 0;
    }

    /** The second of the segment at centerX when column 0 is at offsetLeft. */
    float getTimeIndex(int offsetLeft, int centerX) {
        return (centerX - offsetLeft) / scaleInfo.getPixelsPerSecond();
    }

    /** Puts into marks the marks that fall between left and right when column 0 is at offsetLeft. */
    void loadMarks(int offsetLeft, int left, int right, LinkedList marks) {
        synchronized (marks) {
            marks.clear();
            for (long time : markTimes) {
                int position = Mark.position(time, startTime, frequency);
                float x = left + position / scaleInfo.samplesPerPixel + offsetLeft;
                if (x >= left && x <= right) {
                    marks.add(new Mark(position));
                }
            }
        }
    }

    /** Gives the navigator this segment's marks and the packet at the centre of left..right. */
    void updateNavigator(int offsetLeft, int left, int right, MarkNavigator navigator) {
        if (navigator.times != markTimes) {
            navigator.init(markTimes, startTime, frequency);
        }
        navigator.centre = (int) (((left + right) / 2 - left - offsetLeft) * scaleInfo.samplesPerPixel);
    }

    /**
     * A tick at each second along the bottom of rect and, as often as they fit, the time of day
     * above it.
     */
    void drawTimeAxis(Canvas canvas, Rect rect, int offsetLeft, float textSize) {
        float pixelsPerSecond = scaleInfo.getPixelsPerSecond();
        axisPaint.setTextSize(textSize);
        axisPaint.setTextAlign(Paint.Align.CENTER);
        int every = Math.max(1, (int) Math.ceil(textSize * 5f / pixelsPerSecond));
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.ROOT);
        float tick = textSize / 2f;
        long seconds = (long) (sampleCount / frequency);
        for (long s = Math.max(0, (long) ((-offsetLeft) / pixelsPerSecond)); s <= seconds; s++) {
            float x = rect.left + offsetLeft + s * pixelsPerSecond;
            if (x > rect.right) {
                break;
            }
            canvas.drawLine(x, rect.bottom - tick, x, rect.bottom, axisPaint);
            if (s % every == 0) {
                canvas.drawText(format.format(new Date(startTime + s * 1000L)), x, rect.bottom - tick - 2f, axisPaint);
            }
        }
    }
}
