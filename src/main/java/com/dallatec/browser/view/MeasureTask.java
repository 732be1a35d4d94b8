package com.dallatec.browser.view;

import com.app.core.AppSettings;
import com.dallatec.graphics.gesture.Measurable;
import com.dallatec.graphics.gesture.MeasureListener;

/**
 * A frozen wave view's measurement: the snapshot of the record buffer taken at the freeze, laid
 * out a value a pixel column at the view's scale about the display's baselines. cancel() ends it
 * and tells the listener.
 */
final class MeasureTask {

    /** What a wave view tells its measuring: its getMeasureValue is the value a Measurable reads. */
    interface MeasureCallback extends Measurable {
        short getMeasureValue(int channel, int column);

        float getOnePixelPackageNum();

        float getmEcgSamplingFrequency();

        AppSettings getmCollector();

        int getEcgNum();

        @Override
        default short getSample(int channel, int column) {
            return getMeasureValue(channel, column);
        }
    }

    final WaveBuffer snapshot;
    final int dataWidth;
    MeasureListener listener;

    MeasureTask(EcgDisplayData display, EcgBuffer buffer, EcgWaveView view) {
        short[][] frames = buffer.toArray();
        ChannelData[] channels = new ChannelData[display.channels.length];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = ChannelData.of(frames, i, view.getOnePixelPackageNum(), display.baseline[i]);
        }
        snapshot = new WaveBuffer(channels);
        dataWidth = snapshot.width;
    }

    void cancel() {
        if (listener != null) {
            listener.onMeasure(false);
        }
    }
}
