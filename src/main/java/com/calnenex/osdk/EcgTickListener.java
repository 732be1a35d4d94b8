package com.calnenex.osdk;

import com.app.core.display.DisplayBufferPlayer;

/**
 * Counts each sample played towards the recording's seconds.
 */
final class EcgTickListener implements DisplayBufferPlayer.TickListener {
    final EcgManager manager;

    EcgTickListener(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTick() {
        manager.onSampleTick();
    }
}
