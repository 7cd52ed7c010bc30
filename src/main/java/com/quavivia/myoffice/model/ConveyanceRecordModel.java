/*
 * A plain holder for one conveyance record, with every value kept as a public String field. That
 * includes KM and TotalAmt, so nothing here parses or checks numbers. Each of the twelve fields
 * has a getter and a setter, and geFromWhere and getFromWhere both return FromWhere. toString
 * prints all twelve fields by name, in declaration order, for logging.
 */
package com.quavivia.myoffice.model;

public class ConveyanceRecordModel
{
     /**
      * Fields are public, so callers may set them directly or through the setters with the same
      * effect.
      */
     public String Date,Type,sNo,FromWhere,Via,ToPlace,OrderBy,Mode,KM, Purpose, TotalAmt, employeeName;


    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getsNo() {
        return sNo;
    }

    public void setsNo(String sNo) {
        this.sNo = sNo;
    }


    /**
     * Returns the same field as getFromWhere below.
     */
    public String geFromWhere() {
        return FromWhere;
    }

    public void setFromWhere(String fromWhere) {
        FromWhere = fromWhere;
    }

    public String getVia() {
        return Via;
    }

    public void setVia(String via) {
        Via = via;
    }

    public String getToPlace() {
        return ToPlace;
    }

    public void setToPlace(String toPlace) {
        ToPlace = toPlace;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getKM() {
        return KM;
    }

    public void setKM(String km) {
        KM = km;
    }

    public String getTotalAmt() {
        return TotalAmt;
    }

    public void setTotalAmt(String totalAmt) {
        TotalAmt = totalAmt;
    }

    public String getPurpose() {
        return Purpose;
    }

    public void setPurpose(String purpose) {
        Purpose = purpose;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getFromWhere() {
        return FromWhere;
    }


    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    /**
     * Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "ConveyanceRecordModel{" +
                "Date='" + Date + '\'' +
                ", Type='" + Type + '\'' +
                ", sNo='" + sNo + '\'' +
                ", FromWhere='" + FromWhere + '\'' +
                ", Via='" + Via + '\'' +
                ", ToPlace='" + ToPlace + '\'' +
                ", OrderBy='" + OrderBy + '\'' +
                ", Mode='" + Mode + '\'' +
                ", KM='" + KM + '\'' +
                ", Purpose='" + Purpose + '\'' +
                ", TotalAmt='" + TotalAmt + '\'' +
                ", employeeName='" + employeeName + '\'' +
                '}';
    }
}
