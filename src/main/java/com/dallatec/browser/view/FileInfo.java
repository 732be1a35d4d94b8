package com.dallatec.browser.view;

/** A segment of a record: its index and when it started (epoch ms). */
final class FileInfo {
    int index;
    long startTime;
}
