/*
 * Holds one exam result row, a subject name with its grade and marks, all kept as strings, set by
 * the constructor and read through getters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class ExamDetailsChildclass {
    private String SubjectName;
    private String Grade;
    private String Marks;
    public ExamDetailsChildclass(String SubjectName,String Grade,String Marks)
    {
        this.SubjectName=SubjectName;
        this.Grade=Grade;
        this.Marks=Marks;
    }
    public String getSubjectName() {
        return SubjectName;
    }
    public String getGrade() {
        return Grade;
    }
    public String getMarks() {
        return Marks;
    }

}
