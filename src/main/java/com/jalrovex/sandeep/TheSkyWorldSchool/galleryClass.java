/*
 * Holds one gallery event's upload date, heading and id, all set once in the constructor and only
 * read afterwards.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

/**
 * Holder for one gallery event; its id opens the event's album.
 */
public class galleryClass {
    private String UploadedDate;
    private String Eventheading;
    private String Galleryid;
    public galleryClass(String UploadedDate,String Eventheading,String Galleryid){
        this.UploadedDate=UploadedDate;
        this.Eventheading=Eventheading;
        this.Galleryid=Galleryid;
    }
    public String getUploadedDate(){
        return UploadedDate;
    }
    public String getEventheading(){
        return Eventheading;
    }
    public String getGalleryid(){
        return Galleryid;
    }
}
