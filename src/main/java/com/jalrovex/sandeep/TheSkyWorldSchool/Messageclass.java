/*
 * Immutable holder for one message's string fields, set once in the constructor and read through
 * getters. No field is validated or changed after construction.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class Messageclass {
    //Creating Variables
    private String id;
    private String Date;
    private String Type;
    private String Url;
    private String Description;
    private String Filename;
    private String Heading;
    private String CreationDate;
    /**
     * The argument order differs from the field order. The seventh argument becomes CreationDate
     * and the eighth becomes Heading, so callers must pass creation date before heading.
     */
    public Messageclass (String Id,String Dates,String Types, String Urls,String Descriptions,String Filenames,String CreationDates,String Headings) {

        this.id = Id;
        this.Date = Dates;
        this.Type=Types;
        this.Url=Urls;
        this.Description=Descriptions;
        this.Filename=Filenames;
        this.CreationDate=CreationDates;
        this.Heading=Headings;
    }

    public String getId() {
        return id;
    }
    public String getDate() {
        return Date;
    }
    public String getType() { return Type; }
    public String getUrl() { return Url; }
    public String getDescription() {
        return Description;
    }
    public String getFilename() {
        return Filename;
    }
    public String getCreationDate(){return CreationDate;}
    public String getHeading(){return Heading;}
}
