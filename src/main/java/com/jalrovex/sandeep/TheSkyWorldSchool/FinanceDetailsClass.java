/*
 * Holds one line of a fee breakdown, a category name and its amount text, both kept as received
 * and shown by the detail list adapters.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class FinanceDetailsClass {
    public FinanceDetailsClass(String category, String amountPaid) {
        Category = category;
        AmountPaid = amountPaid;
    }

    private String Category;
    private String AmountPaid;

    public String getCategory() {
        return Category;
    }

    public String getAmountPaid() {
        return AmountPaid;
    }

}
