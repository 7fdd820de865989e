/*
 * Plain holder for one class's attendance summary: a class name and four counts, all kept as text
 * and read through getters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class Attendancedetails {
    private String StudentClass;
    private String Total;
    private String Present;
    private String Absent;
    private String Leave;

    /**
     * Arguments are stored in the order given, with no parsing or checks, so each count stays
     * exactly the text passed in, null included.
     */
    public Attendancedetails(String StudentClass, String Total, String Present,String Absent,String Leave) {
        this.StudentClass = StudentClass;
        this.Total = Total;
        this.Present = Present;
        this.Absent = Absent;
        this.Leave = Leave;

    }

    public String getStudentClass() {
        return StudentClass;
    }

    public String getTotal() {
        return Total;
    }

    public String getPresent() {
        return Present;
    }

    public String getAbsent() {
        return Absent;
    }

    public String getLeave() {
        return Leave;
    }




}
