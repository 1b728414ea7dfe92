/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: one data point. As in the
 * fork the app was built with, it also keeps a label (shown on the x axis) and a text description of its value.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;
    private final String label;
    private final String desc;

    public Entry(float x, float y, String label, String desc) {
        this.x = x;
        this.y = y;
        this.label = label;
        this.desc = desc;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getLabel() {
        return label;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y + " label: " + label;
    }
}
