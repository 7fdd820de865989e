/*
 * An immutable holder for one periodic test result row. The constructor takes eight strings in the
 * order the parser reads them, and the getters return them unchanged for the list adapter to
 * display.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

// Class Used to view Periodic Test Details
public class PeriodicTestdetailsclass {

    private String Date;
    private String Percentile;
    private String Marks;
    private String MaxMarks;
    private String Position;
    private String Highest;
    private String Lowest;
    private String Percentage;

    /**
     * The argument order matters: every parameter is a String, so swapping two still compiles but
     * shows values under the wrong labels.
     */
    public PeriodicTestdetailsclass(String date, String percentile, String marks, String maxMarks, String position, String highest, String lowest, String percentage) {
        Date = date;
        Percentile = percentile;
        Marks = marks;
        MaxMarks = maxMarks;
        Position = position;
        Highest = highest;
        Lowest = lowest;
        Percentage = percentage;
    }

    public String getDate() {
        return Date;
    }

    public String getPercentile() {
        return Percentile;
    }

    public String getMarks() {
        return Marks;
    }

    public String getMaxMarks() {
        return MaxMarks;
    }

    public String getPosition() {
        return Position;
    }

    public String getHighest() {
        return Highest;
    }

    public String getLowest() {
        return Lowest;
    }

    public String getPercentage() {
        return Percentage;
    }
    /**Class used To Show Periodic Test Details Corresponding to a particular subject */
}
