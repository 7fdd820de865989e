// Stand-in for the chart library's ColorTemplate (used by Tab_Activity6): three palettes of five distinct colours.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public final class ColorTemplate {
    private ColorTemplate() {}

    /**
     * These RGB values are this stub's own, not the chart library's palette shades.
     */
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 40, 40), Color.rgb(250, 160, 20), Color.rgb(240, 220, 40),
            Color.rgb(60, 160, 70), Color.rgb(40, 90, 200)};
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 150), Color.rgb(255, 250, 150), Color.rgb(255, 210, 140),
            Color.rgb(140, 230, 250), Color.rgb(255, 150, 160)};
    public static final int[] JOYFUL_COLORS = {
            Color.rgb(220, 60, 110), Color.rgb(250, 130, 20), Color.rgb(245, 200, 80),
            Color.rgb(100, 190, 140), Color.rgb(50, 140, 190)};
}
