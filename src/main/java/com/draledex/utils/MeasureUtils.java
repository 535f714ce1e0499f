/*
 * Times one piece of work at a time through a lazily created shared instance: startMeasure stores
 * a name and a start clock, and stopMeasure logs the elapsed milliseconds under that name, so a
 * second startMeasure overwrites the first.
 */
package com.draledex.utils;

/**
 * Logs how long a piece of work took, from startMeasure to stopMeasure.
 */
public class MeasureUtils {
    private static MeasureUtils instance;
    private String name;
    private long startTime;

    public static MeasureUtils getInstance() {
        if (instance == null) {
            instance = new MeasureUtils();
        }
        return instance;
    }

    public void startMeasure(String name) {
        this.name = name;
        startTime = System.currentTimeMillis();
    }

    public void stopMeasure() {
        KunKunLog.d(KunKunLog.LOG_TAG, name + " took " + (System.currentTimeMillis() - startTime) + " ms");
    }
}
