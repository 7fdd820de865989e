package com.jalrovex.sandeep.TheSkyWorldSchool;

// Class Used to View PeriodicTest Data For several subjects
public class PeriodicTestChild {
    private String Subject;
    private String Subjectid;

    /**
     * Holds a subject name and its id as strings; the id travels on as the "Subjectid" extra.
     */
    public PeriodicTestChild(String subject, String subjectid) {
        Subject = subject;
        Subjectid = subjectid;
    }

    public String getSubject() {
        return Subject;
    }

    public String getSubjectid() {
        return Subjectid;
    }
}
