package com.jalrovex.sandeep.TheSkyWorldSchool;

/**
 * Holds a paid fee entry for a listview.
 * We show Category and amount paid in a listview format.
 * **/

public class PaynowDetailedData {
    private String Category;
    private String AmountPaid;

    /**
     * Both values are stored exactly as the strings given; the amount is neither parsed nor
     * checked here.
     */
    public PaynowDetailedData(String category, String amountPaid) {
        Category = category;
        AmountPaid = amountPaid;
    }

    public String getCategory() {
        return Category;
    }

    public String getAmountPaid() {
        return AmountPaid;
    }
}
