/*
 * Releases the controller's protocol, logging any exception so that nothing propagates to the
 * thread running the task.
 */
package com.calnenex.osdk;

final class ReleaseTask implements Runnable {
    final EcgManager manager;

    ReleaseTask(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            this.manager.ecgController.protocol.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
