/*
 * Holds one fee class name and its collected amount as strings, set once by the constructor and
 * read through two getters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class FeeDetailsClass {
    public FeeDetailsClass(String FeeClass,String AmountCollected) {
        this.FeeClass = FeeClass;
        this.AmountCollected = AmountCollected;
    }

    public String getFeeClass() {
        return FeeClass;
    }

    public String getAmountCollected() {
        return AmountCollected;
    }

    private String FeeClass;
    private String AmountCollected;

}
