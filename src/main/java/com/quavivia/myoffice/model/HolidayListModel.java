/*
 * A holder for one holiday's date, name and type as Strings, with accessors. toString shows all
 * three fields for logging.
 */
package com.quavivia.myoffice.model;

public class HolidayListModel
{
   /**
    * Package-private fields, reached from outside the package only through the accessors.
    */
   String holiday_date,holiday_name,holiday_type;

    public String getholiday_type() {
        return holiday_type;
    }

    public void setholiday_type(String holiday_type) {
        this.holiday_type = holiday_type;
    }

    public String getholiday_date() {
        return holiday_date;
    }

    public void setholiday_date(String holiday_date) {
        this.holiday_date = holiday_date;
    }


    public String getholiday_name() {
        return holiday_name;
    }

    public void setholiday_name(String holiday_name) {
        this.holiday_name = holiday_name;
    }

    @Override
    public String toString() {
        return "HolidayListModel{" +
                "holiday_date='" + holiday_date + '\'' +
                ", holiday_name='" + holiday_name + '\'' +
                ", holiday_type='" + holiday_type + '\'' +
                '}';
    }
}
