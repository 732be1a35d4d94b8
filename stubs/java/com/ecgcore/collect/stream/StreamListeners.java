/*
 * Stand-in for the ECG device core (com.ecgcore): the listeners of the core's stream, which the
 * SDK's display player plays to.
 */
package com.ecgcore.collect.stream;

import com.app.core.display.Listeners;

public final class StreamListeners {

    private StreamListeners() {
    }

    public interface ProgressListener extends Listeners.ProgressListener {
    }

    public interface ControlListener extends Listeners.ControlListener {
    }

    public interface ShortListener extends Listeners.ShortListener {
    }

    public interface VectorListener extends Listeners.VectorListener {
    }
}
