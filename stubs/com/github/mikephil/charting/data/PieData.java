/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a pie chart's data.
 */
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    /** Sum of the slice values. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : getDataSetByIndex(0).getValues()) {
            sum += e.getValue();
        }
        return sum;
    }
}
