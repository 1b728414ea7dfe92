/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a pie slice's value and label.
 */
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, String label) {
        super(0f, value, label, null);
    }

    public float getValue() {
        return getY();
    }
}
