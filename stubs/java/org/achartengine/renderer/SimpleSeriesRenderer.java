// Stand-in for achartengine's SimpleSeriesRenderer: only what this app calls.
package org.achartengine.renderer;

import android.graphics.Color;

/** How one series is drawn: its colour and whether its values are written beside the points. */
public class SimpleSeriesRenderer {
    int color = Color.BLUE;
    boolean displayChartValues;
    int displayChartValuesDistance = 100;
    float chartValuesTextSize = 10;

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayChartValues(boolean display) {
        displayChartValues = display;
    }

    /** The least horizontal distance, in pixels, between two written values of the series. */
    public void setDisplayChartValuesDistance(int distance) {
        displayChartValuesDistance = distance;
    }

    public void setChartValuesTextSize(float size) {
        chartValuesTextSize = size;
    }
}
