package com.elnora.ydp.chart;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * 折线图X轴: 显示该位置数据点的日期
 */
public class DayAxisValueFormatter extends ValueFormatter {
    private final LineChart chart;

    public DayAxisValueFormatter(LineChart chart) {
        this.chart = chart;
    }

    @Override
    public String getFormattedValue(float value) {
        if (chart.getData() == null || chart.getData().getDataSetCount() == 0) {
            return "";
        }
        LineDataSet set = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (entry.getX() == value) {
                return entry.getLabel() == null ? "" : entry.getLabel();
            }
        }
        return "";
    }
}
