package com.app.core.display;

/**
 * A piece of work the recorder may hold for later (EcgRecorder.pendingTask); none is held yet.
 */
public interface PendingTask extends Runnable {
}
