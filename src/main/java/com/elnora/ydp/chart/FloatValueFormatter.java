package com.elnora.ydp.chart;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.math.BigDecimal;

/**
 * 数值保留指定位数的小数
 */
public class FloatValueFormatter extends ValueFormatter {
    private final int digits;

    public FloatValueFormatter(int digits) {
        this.digits = digits;
    }

    @Override
    public String getFormattedValue(float value) {
        return new BigDecimal(Float.toString(value)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    @Override
    public String getFormattedValue(float value, Entry entry) {
        return getFormattedValue(value);
    }
}
