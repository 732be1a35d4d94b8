package com.calnenex.osdk;

/**
 * Ends the recording: the record writer closes the record, and its listener then hears the end.
 */
final class StopRecordTask implements Runnable {
    final EcgManager manager;

    StopRecordTask(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.ecgController.recorder.stopWriter();
    }
}
