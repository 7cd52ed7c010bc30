/*
 * Seven String fields with bare accessors: nothing is parsed or checked, and anything never set
 * reads back as null.
 */
package com.quavivia.myoffice.model;

/**
 * One leave or permission request as its owner sees it.
 */
public class LeaveStatusModel
{
    /**
     * Package-private, so classes in the model package can also read them directly; start_date,
     * end_date and day are text, so comparing or counting them needs parsing first.
     */
    String start_date,end_date,l_type,day,reason,status,HRRemarks;

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getL_type() {
        return l_type;
    }

    public void setL_type(String l_type) {
        this.l_type = l_type;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHRRemarks() {
        return HRRemarks;
    }

    public void setHRRemarks(String HRRemarks) {
        this.HRRemarks = HRRemarks;
    }
}
