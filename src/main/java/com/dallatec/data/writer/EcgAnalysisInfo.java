package com.dallatec.data.writer;

/**
 * One ECG analysis result: the sample it belongs to, its time in ms, and its nineteen values.
 */
public class EcgAnalysisInfo {
    public int sampleIndex;
    public int timeMs;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int value6;
    public int value7;
    public int value8;
    public int value9;
    public int value10;
    public int value11;
    public int value12;
    public int value13;
    public int value14;
    public int value15;
    public int value16;
    public int value17;
    public int value18;
    public int value19;
}
