package com.app.event.handler;

/**
 * Told of each event entry (code -16777214) that the display player plays.
 */
public interface EventHandler {
    void handle();
}
