/*
 * A holder for an employee's UID, name and mobile number as public Strings, with a getter and a
 * setter for each.
 */
package com.quavivia.myoffice.model;

public class ReportsModel
{
     public String UID,EmpName,MobileNo;

    public String getUID() {
        return UID;
    }

    public void setUID(String UID) {
        this.UID = UID;
    }

    public String getEmpName() {
        return EmpName;
    }

    public void setEmpName(String empName) {
        EmpName = empName;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }
}
