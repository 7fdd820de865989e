/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.jalrovex.sandeep.TheSkyWorldSchool.permission.C2D_MESSAGE";
    }
}
