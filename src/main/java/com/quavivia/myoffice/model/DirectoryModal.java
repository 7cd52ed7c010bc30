/*
 * Nothing here is parsed or checked: every value, dates, times and counts included, is stored as
 * the String the caller passes, and anything never set reads back as null. The accessors are bare
 * field reads and writes, so the object keeps no invariants of its own and a row can be filled in
 * any order.
 */
package com.quavivia.myoffice.model;

/**
 * One row of an employee list: directory, attendance, leave, permission, task or project report.
 * The directory fills the public fields; the other lists use the get/set pairs.
 * geLeaveID reads the field that setLeaveID writes.
 */
public class DirectoryModal
{
    /**
     * Public, so code anywhere can write them directly; only name, designation, number and email
     * have getters, so image and another_no are read as fields.
     */
    public String image,name,designation,number,another_no,email;
    /**
     * Package-private: outside com.quavivia.myoffice.model they are reached only through the
     * accessors below. numberOfDaysOnLeave, working_hours and the date and time fields are text,
     * so any arithmetic on them needs the caller to parse them first.
     */
    String emp_Id,emp_name,emp_mobile,login_time,logout_time,attendancedate,leaveID,leaveAppliedOn,leaveType,leaveFromDate,leaveToDate,numberOfDaysOnLeave,leaveStatus,remarksByHR,leaveReason,permissionTime,status,working_hours,sNo,project_name,taskDescription;
    /**
     * An int, so it starts at 0 rather than null; code outside the package can set it through
     * setAdapter_id, and this class offers no getter for it.
     */
    int adapter_id;

    public String getName() {
        return name;
    }

    public String getDesignation() {
        return designation;
    }

    public String getNumber() {
        return number;
    }

    public String getEmail() {
        return email;
    }

    public String getEmp_Id() {
        return emp_Id;
    }

    public void setEmp_Id(String emp_Id) {
        this.emp_Id = emp_Id;
    }

    public String getEmp_name() {
        return emp_name;
    }

    public void setEmp_name(String emp_name) {
        this.emp_name = emp_name;
    }

    public String getEmp_mobile() {
        return emp_mobile;
    }

    public void setEmp_mobile(String emp_mobile) {
        this.emp_mobile = emp_mobile;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getLogout_time() {
        return logout_time;
    }

    public void setLogout_time(String logout_time) {
        this.logout_time = logout_time;
    }

    /**
     * The lowercase attendancedate accessors keep the field's own spelling, so callers must call
     * getattendancedate and setattendancedate exactly.
     */
    public String getattendancedate() {
        return attendancedate;
    }

    public void setattendancedate(String attendancedate) {
        this.attendancedate = attendancedate;
    }

    public String geLeaveID() {
        return leaveID;
    }

    public void setLeaveID(String leaveID) {
        this.leaveID = leaveID;
    }

    public String getLeaveAppliedOn() {
        return leaveAppliedOn;
    }

    public void setLeaveAppliedOn(String leaveAppliedOn) {
        this.leaveAppliedOn = leaveAppliedOn;
    }

    public String getLeaveType() {
        return leaveType;
    }

    public void setLeaveType(String leaveType) {
        this.leaveType = leaveType;
    }

    public String getLeaveFromDate() {
        return leaveFromDate;
    }

    public void setLeaveFromDate(String leaveFromDate) {
        this.leaveFromDate = leaveFromDate;
    }

    public String getLeaveToDate() {
        return leaveToDate;
    }

    public void setLeaveToDate(String leaveToDate) {
        this.leaveToDate = leaveToDate;
    }

    /**
     * The day count is text, so a value such as "2" must be parsed before it is added to anything.
     */
    public String getNumberOfDaysOnLeave() {
        return numberOfDaysOnLeave;
    }

    public void setNumberOfDaysOnLeave(String numberOfDaysOnLeave) {
        this.numberOfDaysOnLeave = numberOfDaysOnLeave;
    }

    public String getLeaveStatus() {
        return leaveStatus;
    }

    public void setLeaveStatus(String leaveStatus) {
        this.leaveStatus = leaveStatus;
    }

    public String getRemarksByHR() {
        return remarksByHR;
    }

    public void setRemarksByHR(String remarksByHR) {
        this.remarksByHR = remarksByHR;
    }

    public String getLeaveReason() {
        return leaveReason;
    }

    public void setLeaveReason(String leaveReason) {
        this.leaveReason = leaveReason;
    }

    public String getPermissionTime() {
        return permissionTime;
    }

    public void setPermissionTime(String permissionTime) {
        this.permissionTime = permissionTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWorking_hours() {
        return working_hours;
    }

    public void setWorking_hours(String working_hours) {
        this.working_hours = working_hours;
    }

    /**
     * sNo is a String too, so sorting rows by it compares text: "10" sorts before "9".
     */
    public String getsNo() {
        return sNo;
    }

    public void setsNo(String sNo) {
        this.sNo = sNo;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getTaskDescription() {
        return taskDescription;
    }

    public void setTaskDescription(String taskDescription) {
        this.taskDescription = taskDescription;
    }

    public void setAdapter_id(int adapter_id) {
        this.adapter_id = adapter_id;
    }
}
