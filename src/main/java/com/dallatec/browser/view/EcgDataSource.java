package com.dallatec.browser.view;

import com.app.core.AppSettings;
import com.dallatec.browser.view.EcgType.EcgTypeValue;

/**
 * Where a wave view's live ECG goes: recordBuffer keeps the last RECORD_SECONDS of frames, which a
 * freeze measures; liveBuffer lays the frames out on the display data of the moment, a column
 * every view's samples-a-pixel frames (a frame repeated when a pixel is less than a sample).
 */
final class EcgDataSource {
    static final int RECORD_SECONDS = 30;
    EcgDisplayData displayData;
    EcgTypeValue type;
    EcgBuffer recordBuffer;
    final LiveBuffer liveBuffer = new LiveBuffer();
    private EcgWaveView view;

    void setCollector(AppSettings collector) {
        recordBuffer = new EcgBuffer((int) (collector.samplingFrequency * RECORD_SECONDS));
    }

    void setView(EcgWaveView view) {
        this.view = view;
    }

    final class LiveBuffer {
        private float columns;

        void append(short[] frame) {
            EcgDisplayData display = displayData;
            if (display == null) {
                return;
            }
            columns += 1f / view.getOnePixelPackageNum();
            for (; columns >= 1f; columns--) {
                display.append(frame);
            }
        }
    }
}
