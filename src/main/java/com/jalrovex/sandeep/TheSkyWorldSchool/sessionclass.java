package com.jalrovex.sandeep.TheSkyWorldSchool;

/**
 * One enrolment of a student: the session with the id, name and class the student has in it.
 * Used by the session list and the child list.
 */
public class sessionclass {
    private String Session;
    private String Id;
    private String Name;
    private String StudentClass;
    /**
     * The arguments are in the order session, id, name, class. All four are strings, so swapping
     * two still compiles.
     */
    public sessionclass(String Session,String Id,String Name,String StudentClass){
        this.Session=Session;
        this.Id=Id;
        this.Name=Name;
        this.StudentClass=StudentClass;
    }
    public String getSession(){
        return Session;
    }
    public String getId(){
        return Id;
    }
    public String getName(){
        return Name;
    }
    public String getstudentClass(){
        return StudentClass;
    }
}
