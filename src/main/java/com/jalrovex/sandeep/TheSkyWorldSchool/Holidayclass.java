/*
 * Holds one holiday as four strings (month name, day name, date and description), which Holidays
 * fills from the service JSON and reads back in its list rows.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

public class Holidayclass {
    private String HolidayMonth;
    private String HolidayDay;
    private String HolidayDate;
    private String Description;
    /**
     * The arguments come in the order month, day name, date, description; Holidays passes
     * month_name, DayName, holiday_date and description in that order.
     */
    public Holidayclass(String HolidayMonth,String HolidayDay,String HolidayDate,String Description){
        this.HolidayMonth=HolidayMonth;
        this.HolidayDay=HolidayDay;
        this.HolidayDate=HolidayDate;
        this.Description=Description;
    }
    public String getHolidayMonth(){
        return HolidayMonth;
    }
    public String getHolidayDay(){
        return HolidayDay;
    }
    public String getHolidayDate(){
        return HolidayDate;
    }
    public String getDescription(){
        return Description;
    }
}
