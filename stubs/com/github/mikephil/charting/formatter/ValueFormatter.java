/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: turns values into the text
 * drawn for them. Axis labels come from getFormattedValue(float); a data point's value text from
 * getFormattedValue(float, Entry), which as in the app's fork also gets the entry.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getFormattedValue(float value, Entry entry) {
        return getFormattedValue(value);
    }
}
