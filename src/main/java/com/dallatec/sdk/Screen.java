package com.dallatec.sdk;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * A screen's size and pixel density, so that the ECG views draw in millimetres: the device's
 * (getInstance), or one whose diagonal in inches (setInchSize) or dots an inch (setDpi) is set.
 * getScale() and getPixelsPerMm(), the names the browser and the wave view's scale use, are the
 * pixels a millimetre across.
 */
public class Screen {
    private static final float MM_PER_INCH = 25.4f;
    private static Screen instance;

    public int widthPixels;
    public int heightPixels;
    /** The diagonal, in inches. */
    public float inchSize;
    public float density;
    private float xdpi;
    private float ydpi;

    /** The device's screen. */
    public Screen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        density = metrics.density;
        setDpi(metrics.widthPixels, metrics.heightPixels, metrics.xdpi, metrics.ydpi);
    }

    public static synchronized Screen getInstance() {
        if (instance == null) {
            instance = new Screen();
        }
        return instance;
    }

    public void setInchSize(int width, int height, float inches) {
        widthPixels = width;
        heightPixels = height;
        inchSize = inches;
        xdpi = ydpi = (float) Math.hypot(width, height) / inches;
    }

    public void setDpi(int width, int height, float xdpi, float ydpi) {
        widthPixels = width;
        heightPixels = height;
        this.xdpi = xdpi;
        this.ydpi = ydpi;
        inchSize = (float) Math.hypot(width / xdpi, height / ydpi);
    }

    public float getPixelsPerMmX() {
        return xdpi / MM_PER_INCH;
    }

    public float getPixelsPerMmY() {
        return ydpi / MM_PER_INCH;
    }

    public float getPixelsPerMm() {
        return getPixelsPerMmX();
    }

    public float getScale() {
        return getPixelsPerMmX();
    }
}
