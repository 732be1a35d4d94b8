package com.telvitra.jhzdoctor.patient.model;

import com.calnenex.osdk.ecgbrowser.DataSourceEcgBrowser;

import java.util.ArrayList;
import java.util.List;

/**
 * One ECG record held in memory for the browser: packages of one sample each, the sampling rate
 * and the test start time (epoch ms).
 */
public class EcgDataSource implements DataSourceEcgBrowser.DataSourceReader {

    private long startTime;
    private int sample;
    private List<int[]> packages = new ArrayList<>();

    public EcgDataSource(long startTime, int sample) {
        this.startTime = startTime;
        this.sample = sample;
    }

    public void fillPackage(List<int[]> list) {
        packages.addAll(list);
    }

    public long getDataStartTime() {
        return startTime;
    }

    /**
     * 记录时长（秒），不足一秒按一秒计
     */
    public int getSeconds() {
        return (packages.size() + sample - 1) / sample;
    }

    public int getSample() {
        return sample;
    }

    @Override
    public int getPackageCount() {
        return packages.size();
    }

    @Override
    public int[] getPackage(int index) {
        return packages.get(index);
    }
}
