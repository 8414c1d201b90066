// Stand-in for MPAndroidChart's PieChart: only what this app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

/**
 * Draws the slices of its data clockwise from the rotation angle, each with its label and its
 * value (as a percentage of the sum when setUsePercentValues(true)), an optional hole with the
 * centre text in it, and the description at the bottom right. Slices that are not positive are
 * left out. It does not turn or select slices by touch, and draws no transparent circle.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private PieData data;
    private String centerText = "";
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    private boolean usePercentValues;
    private String description = "";
    private boolean drawHole = true;
    private boolean holeTransparent;
    private float holeRadius = 50f;
    private float rotationAngle = 270f;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setUsePercentValues(boolean use) {
        usePercentValues = use;
    }

    public void setDescription(String text) {
        description = text == null ? "" : text;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    /** A transparent hole shows what is behind the chart; otherwise the hole is white. */
    public void setHoleColorTransparent(boolean transparent) {
        holeTransparent = transparent;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
    }

    /** In degrees, clockwise from the 3 o'clock position. */
    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /** Slices are never selected here, so there is no highlight to set or undo. */
    public void highlightValues(Entry[] highlights) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        if (radius <= 0) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0;
        if (data != null) {
            drawSlices(canvas, cx, cy, radius, inner);
        }
        if (inner > 0 && !holeTransparent) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, inner, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.BLACK);
        paint.setTypeface(centerTextTypeface);
        paint.setTextSize(12 * density);
        canvas.drawText(centerText, cx, cy + paint.getTextSize() / 3, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(Color.GRAY);
        paint.setTextSize(9 * density);
        canvas.drawText(description, getWidth() - 4 * density, getHeight() - 4 * density, paint);
    }

    private void drawSlices(Canvas canvas, float cx, float cy, float radius, float inner) {
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float sum = 0;
        for (Entry e : entries) {
            if (e.getVal() > 0) {
                sum += e.getVal();
            }
        }
        if (sum <= 0) {
            return;
        }
        RectF outerRect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF innerRect = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);
        float gap = (float) Math.toDegrees(set.getSliceSpace() * density / radius);
        List<String> xVals = data.getXVals();
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (!(e.getVal() > 0)) {
                continue;
            }
            float sweep = e.getVal() / sum * 360f;
            // A whole circle is drawn as 359.9 degrees, since a 360 degree arc ends where it starts.
            float drawn = Math.min(sweep - Math.min(gap, sweep / 2), 359.9f);
            float start = angle + (sweep - drawn) / 2;
            Path path = new Path();
            if (inner > 0) {
                path.arcTo(outerRect, start, drawn);
                path.arcTo(innerRect, start + drawn, -drawn);
            } else {
                path.moveTo(cx, cy);
                path.arcTo(outerRect, start, drawn);
            }
            path.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawPath(path, paint);

            // The label and the value, one above the other, half-way across the slice.
            double mid = Math.toRadians(angle + sweep / 2);
            float r = inner > 0 ? (radius + inner) / 2 : radius * 0.6f;
            float tx = cx + (float) (r * Math.cos(mid));
            float ty = cy + (float) (r * Math.sin(mid));
            float value = usePercentValues ? e.getVal() / sum * 100f : e.getVal();
            String text = data.getValueFormatter() != null
                    ? data.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(data.getValueTextSize() * density);
            paint.setColor(data.getValueTextColor());
            if (xVals != null && e.getXIndex() >= 0 && e.getXIndex() < xVals.size()) {
                canvas.drawText(xVals.get(e.getXIndex()), tx, ty - paint.getTextSize() * 0.2f, paint);
            }
            canvas.drawText(text, tx, ty + paint.getTextSize(), paint);
            angle += sweep;
        }
    }
}
