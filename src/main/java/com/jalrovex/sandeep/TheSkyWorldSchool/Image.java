/*
 * Holds one album photo as plain data: a name, three image URLs of different sizes and a timestamp
 * string, each read and written through its own accessor. Fields stay null until set.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import java.io.Serializable;

/**
 * One album photo; Serializable because the album list travels to the slideshow in a Bundle.
 */
public class Image implements Serializable {
    private String name;
    /**
     * The gallery grid loads small and the slideshow loads large.
     */
    private String small, medium, large;
    /**
     * Shown as text under the slideshow title; it is not parsed.
     */
    private String timestamp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
