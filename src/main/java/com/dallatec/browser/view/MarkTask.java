package com.dallatec.browser.view;

import android.util.Log;

import com.dallatec.record.errors.RecordAccessException;
import com.dallatec.record.errors.RecordFormatException;

/**
 * Brings the mark before (step -1) or after (step 1) a browser's centre to the centre: in the
 * segment shown, else in the nearest segment that way that has one, which it opens. Reading
 * segments takes a while, so it runs on a thread of its own.
 */
class MarkTask implements Runnable {
    final EcgBrowserView owner;
    private final int step;

    MarkTask(EcgBrowserView owner, int step) {
        this.owner = owner;
        this.step = step;
    }

    @Override
    public void run() {
        EcgBrowserView v = owner;
        try {
            int position = step < 0 ? v.markNavigator.previous() : v.markNavigator.next();
            for (int i = v.getmCurrentFileIndex() + step; position < 0 && i >= 0 && i < v.getRecordSize(); i += step) {
                EcgData segment = new EcgData(v.ecgRecord, i);
                long[] marks = segment.getMarkData();
                if (marks.length > 0) {
                    v.setFile(i);
                    position = Mark.position(marks[step < 0 ? marks.length - 1 : 0], segment.startTime, segment.frequency);
                }
            }
            if (position < 0) {
                return;
            }
            synchronized (v.dataLock) {
                EcgData data = v.ecgData;
                v.offsetLeft = v.viewRect.centerX() - v.viewRect.left - (int) (position / data.scaleInfo.samplesPerPixel);
                data.loadMarks(v.offsetLeft, v.viewRect.left, v.viewRect.right, v.marks);
                data.updateNavigator(v.offsetLeft, v.viewRect.left, v.viewRect.right, v.markNavigator);
                // the second at the centre and the filter window follow in the next frame
                v.updatePending = true;
            }
        } catch (RecordFormatException | RecordAccessException e) {
            Log.w("EcgBrowserView", "no mark read", e);
        }
    }
}
