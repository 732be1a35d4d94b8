package com.app.playback.model;

/**
 * The playback status that a status entry (code 23) carries: a control code and the progress.
 */
public class PlaybackStatus {
    public int control;
    public int progress;
}
