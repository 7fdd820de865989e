/*
 * Immutable pair of strings for one absence row: the first is shown as the date, the second as the
 * day in the attendance list.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class AttendanceClass {
    private String Absentdates;
    private String AbsentDay;

    public AttendanceClass(String Absentdates, String AbsentDay) {
        this.Absentdates = Absentdates;
        this.AbsentDay = AbsentDay;
    }

    public String getAbsentdates() {
        return Absentdates;
    }

    public String getAbsentDay() {
        return AbsentDay;
    }


}
