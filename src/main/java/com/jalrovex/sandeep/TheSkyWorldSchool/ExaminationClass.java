/*
 * Holds one exam's type name and weightage text, set once by the constructor and read through two
 * getters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class ExaminationClass {
    public ExaminationClass(String ExamName,String Weightage) {
        this.ExamName = ExamName;
        this.Weightage = Weightage;
    }

    public String getExamName() {
        return ExamName;
    }

    public String getWeightage() {
        return Weightage;
    }

    private String ExamName;
    private String Weightage;

}
