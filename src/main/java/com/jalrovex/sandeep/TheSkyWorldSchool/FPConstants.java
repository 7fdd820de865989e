/*
 * Two string constants naming a test and a production environment.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class FPConstants {

    public static final String Test_Environment = "Test";
    public static final String Production_Environment = "Prod";
}
