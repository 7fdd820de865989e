package com.jalrovex.sandeep.TheSkyWorldSchool;

/**
 * Holds pending fee details for a listview.
 * Each entry has a child's Serial No , AdmissionNo , Name , Class and Pending Amount
 * **/
public class PendingFeeDetailsClass {
    private String SerialNo;
    private String AdmissionNo;
    private String StudentName;
    private String StudentClass;
    private String AmountPending;

    /**
     * The argument order differs from the field order: serial, name, class, admission number, then
     * amount. Callers must pass the values in this order.
     */
    public PendingFeeDetailsClass(String serialNo, String studentName, String studentClass, String admissionNo, String amountPending) {
        SerialNo = serialNo;
        AdmissionNo = admissionNo;
        StudentName = studentName;
        StudentClass = studentClass;
        AmountPending = amountPending;
    }

    public String getSerialNo() {
        return SerialNo;
    }

    public String getAdmissionNo() {
        return AdmissionNo;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getStudentClass() {
        return StudentClass;
    }

    public String getAmountPending() {
        return AmountPending;
    }
}
