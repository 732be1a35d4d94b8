package com.calnenex.osdk;

import com.calnenex.osdk.beans.CollectErr;
import com.calnenex.osdk.beans.ErrInfo;

/**
 * Starts the recording once the countdown is over; a failure to start is told to the record
 * callback as an unknown error.
 */
final class StartRecordTask implements Runnable {
    final EcgManager manager;
    final EcgOpenApiHelper.RECORD_MODE mode;

    StartRecordTask(EcgManager manager, EcgOpenApiHelper.RECORD_MODE mode) {
        this.manager = manager;
        this.mode = mode;
    }

    @Override
    public void run() {
        try {
            manager.startRecordInternal(mode);
        } catch (Exception e) {
            e.printStackTrace();
            if (manager.recordCallback != null) {
                manager.recordCallback.startFailed(new CollectErr(ErrInfo.SYS_UNKNOWN_ERROR));
            }
        }
    }
}
