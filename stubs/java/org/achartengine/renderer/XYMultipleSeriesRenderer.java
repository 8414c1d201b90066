// Stand-in for achartengine's XYMultipleSeriesRenderer: only what this app calls.
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of a line chart, and the drawing of it (see drawLineChart): titles, axes with
 * evenly spaced labels and an optional grid over the set axis ranges, then each series as its
 * points joined by lines. Pan, zoom, bars and the legend are not offered; their setters have no
 * effect.
 */
public class XYMultipleSeriesRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    private float axisTitleTextSize = 12;
    private float chartTitleTextSize = 15;
    private float labelsTextSize = 10;
    private String chartTitle = "";
    private String xTitle = "";
    private String yTitle = "";
    /**
     * Both axis ranges start at 0 and are used only as set, unlike achartengine, which works out
     * any unset range from the data. Here a range left at 0 to 0 makes drawLineChart return after
     * the margins colour, so no axes or series are drawn.
     */
    private double xMin;
    private double xMax;
    private double yMin;
    private double yMax;
    private int axesColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private int labelsColor = Color.LTGRAY;
    private Typeface typeface = Typeface.DEFAULT;
    private int xLabels = 5;
    private int yLabels = 5;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private boolean showGrid;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.BLACK;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setLegendTextSize(float size) {
    }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setAxesColor(int color) {
        axesColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    /** There is one y scale, so the scale index is not used. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    /** The colour of the chart and axis titles. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setTextTypeface(String familyName, int style) {
        typeface = Typeface.create(familyName, style);
    }

    /** The number of steps the x axis is labelled in. */
    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomRate(float rate) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setShowGrid(boolean show) {
        showGrid = show;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    /** The colour of the plot area, when setApplyBackgroundColor(true). */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /** The colour around the plot area, when setApplyBackgroundColor(true). */
    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** Draws the dataset with these settings into a width x height area at (0, 0). */
    public void drawLineChart(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(typeface);
        if (applyBackgroundColor) {
            paint.setColor(marginsColor);
            canvas.drawRect(0, 0, width, height, paint);
        }
        // The margins come from the text sizes, unlike achartengine, which uses margins given
        // through setMargins.
        float left = labelsTextSize * 3 + axisTitleTextSize * 1.5f;
        float top = chartTitle.length() > 0 ? chartTitleTextSize * 1.8f : labelsTextSize * 1.5f;
        float right = width - labelsTextSize * 1.5f;
        float bottom = height - labelsTextSize * 1.5f - axisTitleTextSize * 1.5f;
        if (right <= left || bottom <= top || xMax <= xMin || yMax <= yMin) {
            return;
        }
        if (applyBackgroundColor) {
            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }

        // Grid and axis labels.
        paint.setStrokeWidth(1);
        paint.setTextSize(labelsTextSize);
        int gridColor = (axesColor & 0x00FFFFFF) | 0x40000000;
        // This gives exactly xLabels + 1 evenly spaced labels from xMin to xMax, unlike
        // achartengine, which treats the count as approximate and picks rounded label values. For
        // example, a range of 0 to 7 with 5 steps gives labels 0, 1.4, 2.8, 4.2, 5.6 and 7.
        for (int i = 0; i <= xLabels; i++) {
            float x = left + (right - left) * i / xLabels;
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(x, top, x, bottom, paint);
            }
            paint.setColor(xLabelsColor);
            paint.setTextAlign(xLabelsAlign);
            canvas.drawText(format(xMin + (xMax - xMin) * i / xLabels), x,
                    bottom + labelsTextSize * 1.2f, paint);
        }
        float yLabelX = yLabelsAlign == Paint.Align.LEFT ? left - labelsTextSize * 2.5f
                : yLabelsAlign == Paint.Align.RIGHT ? left - 4 : left - labelsTextSize * 1.3f;
        for (int i = 0; i <= yLabels; i++) {
            float y = bottom - (bottom - top) * i / yLabels;
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(left, y, right, y, paint);
            }
            paint.setColor(yLabelsColor);
            paint.setTextAlign(yLabelsAlign);
            canvas.drawText(format(yMin + (yMax - yMin) * i / yLabels), yLabelX,
                    y + labelsTextSize / 3, paint);
        }
        paint.setColor(axesColor);
        canvas.drawLine(left, top, left, bottom, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);

        // Titles.
        paint.setColor(labelsColor);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(chartTitleTextSize);
        canvas.drawText(chartTitle, width / 2f, chartTitleTextSize * 1.2f, paint);
        paint.setTextSize(axisTitleTextSize);
        canvas.drawText(xTitle, (left + right) / 2, height - axisTitleTextSize * 0.4f, paint);
        canvas.save();
        canvas.rotate(-90, axisTitleTextSize, (top + bottom) / 2);
        canvas.drawText(yTitle, axisTitleTextSize, (top + bottom) / 2, paint);
        canvas.restore();

        // Series: lines are clipped to the plot area; points and values are drawn for the points
        // inside the axis ranges.
        for (int s = 0; s < dataset.getSeriesCount() && renderers.size() > 0; s++) {
            XYSeries series = dataset.getSeriesAt(s);
            // When there are fewer renderers than series, they are reused in turn, and no series
            // is drawn if there are none. achartengine's ChartFactory instead rejects a dataset
            // whose series count differs from the renderer count.
            SimpleSeriesRenderer r = renderers.get(s % renderers.size());
            XYSeriesRenderer xyr = r instanceof XYSeriesRenderer ? (XYSeriesRenderer) r : null;
            float lineWidth = xyr != null ? xyr.lineWidth : 1;
            Path path = new Path();
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
                float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(r.color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            canvas.save();
            canvas.clipRect(left, top, right, bottom);
            canvas.drawPath(path, paint);
            canvas.restore();

            float radius = Math.max(3, lineWidth * 3);
            float lastValueX = -Float.MAX_VALUE;
            paint.setTextSize(r.chartValuesTextSize);
            for (int i = 0; i < series.getItemCount(); i++) {
                double vx = series.getX(i);
                double vy = series.getY(i);
                if (vx < xMin || vx > xMax || vy < yMin || vy > yMax) {
                    continue;
                }
                float x = (float) (left + (vx - xMin) / (xMax - xMin) * (right - left));
                float y = (float) (bottom - (vy - yMin) / (yMax - yMin) * (bottom - top));
                if (xyr != null && xyr.pointStyle == PointStyle.CIRCLE) {
                    paint.setStyle(xyr.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(x, y, radius, paint);
                }
                if (r.displayChartValues && x - lastValueX >= r.displayChartValuesDistance) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawText(format(vy), x, y - radius - 2, paint);
                    lastValueX = x;
                }
            }
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private static String format(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 100) / 100.0);
    }
}
