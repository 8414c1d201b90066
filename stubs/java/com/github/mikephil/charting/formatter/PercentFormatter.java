// Stand-in for MPAndroidChart's PercentFormatter: only what this app calls.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/** Writes a percentage with one decimal and a "%" sign, e.g. 30 as "30.0 %". */
public class PercentFormatter {
    private final DecimalFormat format = new DecimalFormat("##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
