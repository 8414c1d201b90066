// Stand-in for achartengine's XYSeriesRenderer: only what this app calls.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/** A line series: its line width and the marks drawn at its points. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
    boolean fillPoints;
    PointStyle pointStyle;
    float lineWidth = 1;

    public void setFillPoints(boolean fill) {
        fillPoints = fill;
    }

    public void setPointStyle(PointStyle style) {
        pointStyle = style;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }
}
