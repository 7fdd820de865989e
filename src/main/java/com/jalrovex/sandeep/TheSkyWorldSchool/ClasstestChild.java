/*
 * Holds one class-test subject's display name and id, set once in the constructor and read through
 * the two getters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class ClasstestChild {


    private String Subject;
    private String Subjectid;

    public ClasstestChild(String Subject,String Subjectid) {
        this.Subject=Subject;
        this.Subjectid=Subjectid;

    }

    public String getSubject() {
        return Subject;
    }
    public String getSubjectid() {
        return Subjectid;
    }
}
