/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: a y axis (only switched
 * off by the app; the line chart spans the data's y range and draws no y labels).
 */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
}
