/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: the chart's description
 * (only switched on or off by the app; it has no text here, so nothing is drawn).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
