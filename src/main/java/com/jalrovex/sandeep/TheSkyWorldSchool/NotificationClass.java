/*
 * Holds one notification's eight text fields, set once by the constructor and read back through
 * getters; there are no setters, so an instance never changes after it is built.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class NotificationClass {

    private String id, Date, Type, Url, Description,Filename, CreationDate, Heading;

    /**
     * Arguments map to fields by position, so callers must pass date before type and filename
     * before creationDate; swapping two strings still compiles.
     */
    public NotificationClass(String id, String date, String type, String url, String description,String filename,
                             String creationDate, String heading) {
        this.id = id;
        this.Date = date;
        this.Type = type;
        this.Url = url;
        this.Description = description;
        this.Filename=filename;
        this.CreationDate = creationDate;
        this.Heading = heading;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return Date;
    }

    public String getType() {
        return Type;
    }

    public String getUrl() {
        return Url;
    }

    public String getDescription() {
        return Description;
    }

    public String getFilename(){return Filename;}

    public String getCreationDate() {
        return CreationDate;
    }

    public String getHeading() {
        return Heading;
    }
}
