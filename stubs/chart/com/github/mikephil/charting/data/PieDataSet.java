// Stand-in for the chart library's PieDataSet (used by Tab_Activity6): the slice entries and their colours.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {
    private final List<Entry> yVals;
    /**
     * Starts empty, unlike the library's one default colour.
     */
    private int[] colors = new int[0];

    /** The label is accepted for the caller's sake; nothing shows it. */
    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = Collections.unmodifiableList(new ArrayList<>(yVals == null ? Collections.<Entry>emptyList() : yVals));
    }

    /** Replaces the colours; slice i takes colors[i % length]. */
    public void setColors(int[] colors) {
        this.colors = colors == null ? new int[0] : colors.clone();
    }

    public List<Entry> getYVals() { return yVals; }

    public int getEntryCount() { return yVals.size(); }

    public int[] getColors() { return colors.clone(); }
}
