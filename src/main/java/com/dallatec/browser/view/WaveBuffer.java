package com.dallatec.browser.view;

/**
 * A wave laid out for drawing: its channels and their width in pixel columns (the browser says
 * dataWidth, a measurement's snapshot width).
 */
final class WaveBuffer {
    final ChannelData[] channels;
    final int dataWidth;
    final int width;

    WaveBuffer(ChannelData[] channels) {
        this.channels = channels;
        dataWidth = channels.length > 0 ? channels[0].size : 0;
        width = dataWidth;
    }
}
