/*
 * Holds one homework entry as five strings, set once by the constructor and exposed only through
 * getters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class Homeworkclass {
    private String HomeworkDate, HomeworkDescription, AttachedFile,heading,fileName;


    /**
     * Arguments go in the order date, description, attached file URL, heading, file name; all are
     * strings, so swapping two still compiles.
     */
    public Homeworkclass(String Homeworkdate, String HomeworkDescription, String Attachedfile,String heading,String fileName) {
        this.HomeworkDate = Homeworkdate;
        this.HomeworkDescription = HomeworkDescription;
        this.AttachedFile = Attachedfile;
        this.heading=heading;
        this.fileName=fileName;



    }

    public String getHomeworkDate() {
        return HomeworkDate;
    }

    public String getHomeworkDescription() {
        return HomeworkDescription;
    }

    public String getAttachedFile() {
        return AttachedFile;
    }
    public String getHeading() {
        return heading;
    }
    public String getfilename() {
        return fileName;
    }


}
