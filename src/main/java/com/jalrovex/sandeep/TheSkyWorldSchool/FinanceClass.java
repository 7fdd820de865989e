/*
 * Holds one fee payment for the finance list: its date text, its amount text as given, and the fee
 * id passed on to fetch its breakdown.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class FinanceClass {
    public FinanceClass(String feesDate, String amountPaid, String id) {
        FeesDate = feesDate;
        AmountPaid = amountPaid;
        this.id = id;
    }

    private String FeesDate;
    private String AmountPaid;
    private String id;

    public String getFeesDate() {
        return FeesDate;
    }

    public String getAmountPaid() {
        return AmountPaid;
    }

    public String getId() {
        return id;
    }

}
