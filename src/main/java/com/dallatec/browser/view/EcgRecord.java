package com.dallatec.browser.view;

/**
 * A record as the SDK's recorder writes it (com.app.core.display.EcgRecorder): a record file a
 * segment, laid out as com.calnenex.record.RecordFile describes, in order, under a name.
 */
public final class EcgRecord {
    public final String name;
    private final String[] segments;

    public EcgRecord(String name, String... segmentPaths) {
        this.name = name;
        segments = segmentPaths.clone();
    }

    /** The number of segments. */
    public int getSize() {
        return segments.length;
    }

    String getPath(int index) {
        return segments[index];
    }
}
