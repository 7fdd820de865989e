// Stand-in for the chart library's PieData (used by Tab_Activity6): x-labels, one data set and value-text styling.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData {
    private final List<String> xVals;
    private final PieDataSet dataSet;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;
    private PercentFormatter valueFormatter;

    public PieData(List<String> xVals, PieDataSet dataSet) {
        this.xVals = Collections.unmodifiableList(new ArrayList<>(xVals == null ? Collections.<String>emptyList() : xVals));
        this.dataSet = dataSet;
    }

    /** Size of the drawn value text, in dp. */
    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public void setValueFormatter(PercentFormatter formatter) { valueFormatter = formatter; }

    public List<String> getXVals() { return xVals; }

    public PieDataSet getDataSet() { return dataSet; }

    public float getValueTextSize() { return valueTextSize; }

    public int getValueTextColor() { return valueTextColor; }

    /** May be null, in which case the chart draws the plain value. */
    public PercentFormatter getValueFormatter() { return valueFormatter; }
}
