// Stand-in for the chart library's Entry (used by Tab_Activity6's pie chart): one value and its x-index.
package com.github.mikephil.charting.data;

public class Entry {
    private final float value;
    private final int xIndex;

    public Entry(float value, int xIndex) {
        this.value = value;
        this.xIndex = xIndex;
    }

    public float getValue() { return value; }

    public int getXIndex() { return xIndex; }
}
