// Stand-in for MPAndroidChart's PieDataSet: only what this app calls.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * The slices of a pie, their colours (used in turn) and the gap between slices. No legend is
 * drawn, so the label is not kept; slices are not selected, so the selection shift has no effect.
 */
public class PieDataSet {
    private final List<Entry> entries;
    private List<Integer> colors = new ArrayList<Integer>();
    private float sliceSpace;

    public PieDataSet(List<Entry> yVals, String label) {
        entries = yVals == null ? new ArrayList<Entry>() : yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public void setSliceSpace(float space) {
        sliceSpace = space;
    }

    public void setSelectionShift(float shift) {
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** The gap between two slices, in dp. */
    public float getSliceSpace() {
        return sliceSpace;
    }
}
