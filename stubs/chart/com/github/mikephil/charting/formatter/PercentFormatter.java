// Stand-in for the chart library's PercentFormatter (used by Tab_Activity6). The caller's slice values
// are already percentages, so this only appends " %" with one decimal (25.5f -> "25.5 %"); it does not rescale.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PercentFormatter {
    /**
     * Locale fixed to US; the library's formatter uses the default locale.
     */
    private final DecimalFormat format = new DecimalFormat("###,###,##0.0", DecimalFormatSymbols.getInstance(Locale.US));

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
