// Stand-in for the company web service, for running and testing the app on this machine.
// Endpoints: one method per web-service endpoint the app calls, each computing its reply from
// the Store.
package standin;

import static standin.Reply.done;
import static standin.Reply.fail;
import static standin.Reply.ok;
import static standin.Reply.row;
import static standin.Store.date;
import static standin.Store.fmt;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store.Attendance;
import standin.Store.Conveyance;
import standin.Store.Employee;
import standin.Store.Leave;
import standin.Store.Location;
import standin.Store.Permission;
import standin.Store.Task;

final class Endpoints {
    private final Store store;

    Endpoints(Store store) {
        this.store = store;
    }

    /** Routes an endpoint name (the last path segment) to its method. The Key is checked before. */
    Reply call(String name, Map<String, String> p) {
        switch (name) {
            case "ChkLogin": return chkLogin(p);
            case "ChkLoginBasisOnUserType": return chkLoginBasisOnUserType(p);
            case "GetAllJobLocation": return getAllJobLocation();
            case "APP_Get_Version": return ok(row("App_Version", store.settings.get("app_version")));
            case "ChangePassword": return changePassword(p);
            case "GetEmployeeDetail": return getEmployeeDetail(p);
            case "EditUserProfile": return editUserProfile(p);
            case "GetBirthdays": return getBirthdays(p);
            case "Get_LeaveType": return getLeaveType();
            case "InsertApplyLeave": return insertApplyLeave(p);
            case "GetApplyLeaveDetail": return getApplyLeaveDetail(p);
            case "GetAllEmpLeaveDetails": return getAllEmpLeaveDetails();
            case "ApproveRejectLeaveDetail": return approveRejectLeave(p);
            case "InsertPermission": return insertPermission(p);
            case "GetPermissionDetail": return getPermissionDetail(p);
            case "GetAllEmpPermissionDetails": return getAllEmpPermissionDetails();
            case "ApproveRejectPermissionDetail": return approveRejectPermission(p);
            case "GetHolidayMaster": return getHolidayMaster(p);
            case "GetLoginLogOutDetailByMonth": return getLoginLogOutDetailByMonth(p);
            case "GetAttendanceAbstractDetail": return getAttendanceAbstractDetail(p);
            case "GetAllEmployeeDetailLocationWise": return getAllEmployeeDetailLocationWise(p);
            case "GetEmployeeWiseProjects": return getEmployeeWiseProjects(p);
            case "InsertTaskDetail": return insertTaskDetail(p);
            case "GetDailyDetail": return getDailyDetail(p);
            case "GetDailyTaskStatusDetail": return getDailyTaskStatusDetail(p);
            case "GetAllProjectsMaster": return getAllProjectsMaster();
            case "GetAllEmployeeDetail": return getAllEmployeeDetail();
            case "ProjectReportDetails": return projectReportDetails(p);
            case "ConveyanceRecordHR": return conveyanceRecordHR(p);
            default: return fail("Unknown method: " + name);
        }
    }

    // ---- login, start-up, account ----

    private Reply chkLogin(Map<String, String> p) {
        Employee e = store.byLogin(p.get("UserID"));
        if (e == null || !e.password.equals(p.get("Password"))) return fail("Invalid User ID or Password");
        if (!"User".equalsIgnoreCase(e.type)) return fail("This account cannot sign in as User");
        return ok(row("Id", e.id, "UserName", e.name, "UserType", e.type,
                "DesignationID", e.designationId, "DesignationName", store.designation(e),
                "MobileNo", e.mobile, "Image", e.image, "JobLocation", store.locationName(e),
                "JobLocationID", e.locationId));
    }

    private Reply chkLoginBasisOnUserType(Map<String, String> p) {
        Employee e = store.byLogin(p.get("UserName"));
        if (e == null || !e.password.equals(p.get("Password"))) return fail("Invalid User Name or Password");
        if (!e.type.equalsIgnoreCase(p.get("UserType"))) return fail("This account cannot sign in as " + p.get("UserType"));
        return ok(row("ID", e.id, "UserName", e.name, "UserType", e.type, "MobileNo", e.mobile,
                "Image", e.image, "JobLocation", store.locationName(e)));
    }

    private Reply getAllJobLocation() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Location l : store.locations.values()) {
            rows.add(row("ID", l.id, "JobLocation", l.name, "Latitude", l.lat, "Longitude", l.lng));
        }
        return ok(rows);
    }

    private Reply changePassword(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        if (!e.password.equals(p.get("OldPassword"))) return fail("Old password is incorrect");
        String next = p.get("NewPassword");
        if (next == null || next.isEmpty()) return fail("New password is empty");
        e.password = next;
        return done();
    }

    // ---- profile and birthdays ----

    private Reply getEmployeeDetail(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        return ok(row("UID", e.id, "EmpName", e.name, "EmailID", e.email, "DOB", fmt(e.dob),
                "DOA", fmt(e.doa), "MobileNo", e.mobile, "DesignationID", e.designationId,
                "DesignationName", store.designation(e), "Blood_Group", e.blood, "Status", e.status,
                "JoiningDate", fmt(e.joining), "PostingDate", fmt(e.posting), "Image", e.image,
                "Gender", e.gender, "JobLocation", store.locationName(e)));
    }

    private Reply editUserProfile(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        String name = p.get("Name");
        if (name != null && name.trim().isEmpty()) return fail("Name is empty");
        LocalDate dob = date(p.get("DOB"));
        if (p.get("DOB") != null && dob == null) return fail("Invalid date of birth");
        LocalDate joining = date(p.get("JoiningDate"));
        if (p.get("JoiningDate") != null && joining == null) return fail("Invalid joining date");
        LocalDate posting = date(p.get("PostingDate"));
        if (p.get("PostingDate") != null && posting == null) return fail("Invalid posting date");
        String designation = p.get("DesignationId");
        if (designation != null && !store.designations.containsKey(designation)) return fail("Unknown designation");

        if (name != null) e.name = name.trim();
        if (p.get("MobileNo") != null) e.mobile = p.get("MobileNo").trim();
        if (p.get("Email") != null) e.email = p.get("Email").trim();
        if (dob != null) e.dob = dob;
        if (designation != null) e.designationId = designation;
        if (joining != null) e.joining = joining;
        if (posting != null) e.posting = posting;
        if (p.get("Status") != null) e.status = p.get("Status");
        return done();
    }

    /** flag 1: birthdays, flag 5 (or 2): anniversaries; every such employee, next one first. */
    private Reply getBirthdays(Map<String, String> p) {
        String flag = p.get("flag");
        final boolean birthdays = "1".equals(flag);
        if (!birthdays && !"5".equals(flag) && !"2".equals(flag)) return fail("Invalid flag");
        final LocalDate today = LocalDate.now();
        List<Employee> list = new ArrayList<Employee>();
        for (Employee e : store.employees.values()) {
            if ((birthdays ? e.dob : e.doa) != null) list.add(e);
        }
        Collections.sort(list, new Comparator<Employee>() {
            public int compare(Employee a, Employee b) {
                return next(birthdays ? a.dob : a.doa, today).compareTo(next(birthdays ? b.dob : b.doa, today));
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Employee e : list) {
            rows.add(row("UID", e.id, "EmpName", e.name, "Gender", e.gender, "DOB", fmt(e.dob),
                    "DOA", fmt(e.doa), "MobileNo", e.mobile, "Image", e.image,
                    "DesignationName", store.designation(e)));
        }
        return ok(rows);
    }

    /** The next day on or after today with the same month and day (29 Feb -> 28 Feb off leap years). */
    private static LocalDate next(LocalDate date, LocalDate today) {
        MonthDay md = MonthDay.from(date);
        LocalDate d = md.atYear(today.getYear());
        return d.isBefore(today) ? md.atYear(today.getYear() + 1) : d;
    }

    // ---- leave ----

    private Reply getLeaveType() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> t : store.leaveTypes.entrySet()) {
            rows.add(row("Id", t.getKey(), "LeaveType", t.getValue()));
        }
        return ok(rows);
    }

    private Reply insertApplyLeave(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        String type = p.get("LeaveTypeId");
        if (type == null || !store.leaveTypes.containsKey(type)) return fail("Please select a leave type");
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate"));
        if (from == null || to == null) return fail("Invalid date");
        if (to.isBefore(from)) return fail("To date is before from date");
        double days;
        try {
            days = Double.parseDouble(p.get("Number"));
        } catch (RuntimeException notSent) {
            days = 0;
            for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
                if (d.getDayOfWeek() != DayOfWeek.SUNDAY) days++;
            }
        }
        if (!(days > 0) || days > 366) return fail("Invalid number of leave days");
        Leave l = new Leave();
        l.id = store.nextLeaveId(); l.uid = e.id; l.from = from; l.to = to; l.days = days;
        l.typeId = type; l.reason = text(p.get("Reason")); l.status = "Pending";
        l.appliedOn = LocalDate.now();
        store.leaves.add(l);
        return done();
    }

    private Reply getApplyLeaveDetail(Map<String, String> p) {
        Employee e = store.employee(p.get("UserID"));
        if (e == null) return fail("Unknown user");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Leave l : newestFirst(store.leaves)) {
            if (!l.uid.equals(e.id)) continue;
            rows.add(row("ID", l.id, "FromDate", fmt(l.from), "ToDate", fmt(l.to),
                    "LeaveType", store.leaveTypes.get(l.typeId), "Total Leave", Store.number(l.days),
                    "Reason", l.reason, "Status", l.status, "HR_Reason", l.hrRemark,
                    "CurrentDate", fmt(l.appliedOn)));
        }
        return ok(rows);
    }

    private Reply getAllEmpLeaveDetails() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Leave l : newestFirst(store.leaves)) {
            rows.add(row("UID", l.uid, "EmpName", store.employees.get(l.uid).name, "ID", l.id,
                    "CurrentDate", fmt(l.appliedOn), "LeaveType", store.leaveTypes.get(l.typeId),
                    "FromDate", fmt(l.from), "ToDate", fmt(l.to), "NumberOfDays", Store.number(l.days),
                    "Status", l.status, "RemarkByHR", l.hrRemark, "LeaveReason", l.reason));
        }
        return ok(rows);
    }

    private Reply approveRejectLeave(Map<String, String> p) {
        String status = decision(p.get("Status"));
        if (status == null) return fail("Status must be Approve or Reject");
        for (Leave l : store.leaves) {
            if (l.id.equals(p.get("ID"))) {
                l.status = status;
                if (p.get("HR_Reason") != null) l.hrRemark = p.get("HR_Reason");
                return done();
            }
        }
        return fail("Record not found");
    }

    /** "Approve" is stored as "Approved", "Reject" as "Reject" (the app colours both). */
    private static String decision(String status) {
        if ("Approve".equalsIgnoreCase(status) || "Approved".equalsIgnoreCase(status)) return "Approved";
        if ("Reject".equalsIgnoreCase(status)) return "Reject";
        return null;
    }

    // ---- permissions ----

    private Reply insertPermission(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        LocalDate from = date(p.get("FromDate"));
        LocalDate to = p.get("ToDate") == null ? from : date(p.get("ToDate"));
        if (from == null || to == null) return fail("Invalid date");
        if (to.isBefore(from)) return fail("To date is before from date");
        Permission x = new Permission();
        x.id = store.nextPermissionId(); x.uid = e.id; x.from = from; x.to = to;
        x.duration = text(p.get("Duration")); x.days = text(p.get("Days")); x.time = text(p.get("Time"));
        x.reason = text(p.get("Reason")); x.status = "Pending"; x.modifiedOn = LocalDate.now();
        store.permissions.add(x);
        return done();
    }

    private Reply getPermissionDetail(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Permission x : newestFirst(store.permissions)) {
            if (x.uid.equals(e.id)) rows.add(permissionRow(x));
        }
        return ok(rows);
    }

    private Reply getAllEmpPermissionDetails() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Permission x : newestFirst(store.permissions)) rows.add(permissionRow(x));
        return ok(rows);
    }

    private Map<String, String> permissionRow(Permission x) {
        return row("UID", x.uid, "EmpName", store.employees.get(x.uid).name, "Id", x.id,
                "ModifiedOn", fmt(x.modifiedOn), "Duration", x.duration, "FromDate", fmt(x.from),
                "ToDate", fmt(x.to), "Days", x.days, "Status", x.status, "HR_Reason", x.hrRemark,
                "Reason", x.reason, "Time", x.time);
    }

    private Reply approveRejectPermission(Map<String, String> p) {
        String status = decision(p.get("Status"));
        if (status == null) return fail("Status must be Approve or Reject");
        for (Permission x : store.permissions) {
            if (x.id.equals(p.get("ID"))) {
                x.status = status;
                if (p.get("HR_Reason") != null) x.hrRemark = p.get("HR_Reason");
                x.modifiedOn = LocalDate.now();
                return done();
            }
        }
        return fail("Record not found");
    }

    // ---- holidays and attendance ----

    private Reply getHolidayMaster(Map<String, String> p) {
        Integer year = p.get("Year") == null ? Integer.valueOf(LocalDate.now().getYear()) : integer(p.get("Year"));
        if (year == null) return fail("Invalid year");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<LocalDate, String> h : store.holidays.entrySet()) {
            if (h.getKey().getYear() == year) {
                rows.add(row("HolidayReason", h.getValue(), "HolidayDate", fmt(h.getKey())));
            }
        }
        return ok(rows);
    }

    /**
     * The employee's days of Month_Id in the current year up to today: every day with a record,
     * plus the other working days (not Sunday, not a holiday, not before joining) as rows with
     * "null" times (shown as ABSENT).
     */
    private Reply getLoginLogOutDetailByMonth(Map<String, String> p) {
        Employee e = store.employee(p.get("EID"));
        if (e == null) return fail("Unknown user");
        Integer month = integer(p.get("Month_Id"));
        if (month == null || month < 1 || month > 12) return fail("Invalid month");
        LocalDate today = LocalDate.now();
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (LocalDate d = LocalDate.of(today.getYear(), month, 1); d.getMonthValue() == month && !d.isAfter(today);
                d = d.plusDays(1)) {
            Attendance a = store.attendanceOn(e.id, d);
            boolean workingDay = d.getDayOfWeek() != DayOfWeek.SUNDAY && !store.holidays.containsKey(d)
                    && (e.joining == null || !d.isBefore(e.joining));
            if (a == null && !workingDay) continue;
            rows.add(row("Emp_ID", e.id, "EmpName", e.name, "Login_Time", a == null ? null : a.login,
                    "Logout_Time", a == null ? null : a.logout, "MobileNo", e.mobile, "Date", fmt(d)));
        }
        return ok(rows);
    }

    /** 1 = present (logged in that day), 2 = on approved leave, 3 = absent. */
    private int attendanceType(Employee e, LocalDate day) {
        return store.present(e.id, day) ? 1 : store.onLeave(e.id, day) ? 2 : 3;
    }

    private boolean atLocation(Employee e, String locationId) {
        return locationId == null || locationId.isEmpty() || e.locationId.equals(locationId);
    }

    private Reply getAttendanceAbstractDetail(Map<String, String> p) {
        LocalDate day = date(p.get("Date"));
        if (day == null) return fail("Invalid date");
        int[] count = new int[4];
        for (Employee e : store.employees.values()) {
            if (atLocation(e, p.get("JobLocationID"))) count[attendanceType(e, day)]++;
        }
        return ok(row("TotalPresent", count[1], "TotalLeave", count[2], "TotalAbsent", count[3]));
    }

    /** EmptType 1/2/3: present/on leave/absent at JobLocationID; 0: every employee, all locations. */
    private Reply getAllEmployeeDetailLocationWise(Map<String, String> p) {
        Integer type = integer(p.get("EmptType"));
        if (type == null || type < 0 || type > 3) return fail("Invalid EmptType");
        LocalDate day = date(p.get("Date"));
        if (day == null) return fail("Invalid date");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Employee e : store.employees.values()) {
            if (type != 0 && (!atLocation(e, p.get("JobLocationID")) || attendanceType(e, day) != type)) continue;
            Attendance a = store.attendanceOn(e.id, day);
            rows.add(row("UID", e.id, "Emp_ID", e.id, "EmpName", e.name, "MobileNo", e.mobile,
                    "Login_Time", a == null ? null : a.login, "Logout_Time", a == null ? null : a.logout,
                    "Date", fmt(day), "JobLocation", store.locationName(e)));
        }
        return ok(rows);
    }

    // ---- work sheets and reports ----

    private Reply getEmployeeWiseProjects(Map<String, String> p) {
        Employee e = store.employee(p.get("EmpId"));
        if (e == null) return fail("Unknown user");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        if (store.assignments.containsKey(e.id)) {
            for (String pid : store.assignments.get(e.id)) {
                rows.add(row("PID", pid, "ProjectName", store.projects.get(pid)));
            }
        }
        return ok(rows);
    }

    private Reply insertTaskDetail(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        String pid = p.get("PID");
        if (pid == null || !store.projects.containsKey(pid)) return fail("Please select a project");
        if (!store.assignments.containsKey(e.id) || !store.assignments.get(e.id).contains(pid)) {
            return fail("You are not assigned to this project");
        }
        LocalDate day = date(p.get("TaskDate"));
        if (day == null) return fail("Invalid task date");
        if (day.isAfter(LocalDate.now())) return fail("Task date is in the future");
        int minutes = Store.minutes(p.get("WorkingHours"));
        if (minutes <= 0) return fail("Invalid working hours (hours.minutes, e.g. 7.30)");
        Task t = new Task();
        t.id = store.nextTaskId(); t.uid = e.id; t.date = day; t.pid = pid;
        t.start = text(p.get("StartTime")); t.end = text(p.get("EndTime"));
        t.hours = p.get("WorkingHours").trim(); t.minutes = minutes;
        t.description = text(p.get("TaskDescription")); t.assignedBy = text(p.get("TaskAssignedBy"));
        t.types = text(p.get("TaskType"));
        store.tasks.add(t);
        return done();
    }

    private Reply getDailyDetail(Map<String, String> p) {
        Employee e = store.employee(p.get("UID"));
        if (e == null) return fail("Unknown user");
        LocalDate day = date(p.get("TaskDate"));
        if (day == null) return fail("Invalid task date");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Task t : store.tasks) {
            if (!t.uid.equals(e.id) || !t.date.equals(day)) continue;
            rows.add(row("ID", t.id, "UID", t.uid, "Date", fmt(t.date), "ProjectName", store.projects.get(t.pid),
                    "TaskDescription", t.description, "WorkingHours", t.hours, "StartTime", t.start,
                    "EndTime", t.end, "TaskAssignedBy", t.assignedBy, "TaskType", t.types));
        }
        return ok(rows);
    }

    /** One row per non-HR employee: Filled (with the day's total), else On Leave, else Not Filled. */
    private Reply getDailyTaskStatusDetail(Map<String, String> p) {
        LocalDate day = date(p.get("TaskDate"));
        if (day == null) return fail("Invalid task date");
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Employee e : store.employees.values()) {
            if (store.isHr(e)) continue;
            int minutes = 0;
            boolean filled = false;
            for (Task t : store.tasks) {
                if (t.uid.equals(e.id) && t.date.equals(day)) {
                    filled = true;
                    minutes += t.minutes;
                }
            }
            String status = filled ? "Filled" : store.onLeave(e.id, day) ? "On Leave" : "Not Filled";
            rows.add(row("UID", e.id, "Name", e.name, "EmpName", e.name, "STATUS", status,
                    "TotalHRS", filled ? Store.hoursDotMinutes(minutes) : null));
        }
        return ok(rows);
    }

    private Reply getAllProjectsMaster() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, String> pr : store.projects.entrySet()) {
            rows.add(row("PID", pr.getKey(), "ProjectName", pr.getValue()));
        }
        return ok(rows);
    }

    private Reply getAllEmployeeDetail() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Employee e : store.employees.values()) {
            rows.add(row("UID", e.id, "EmpName", e.name, "DesignationName", store.designation(e),
                    "MobileNo", e.mobile, "EmailID", e.email, "Image", e.image,
                    "JobLocation", store.locationName(e)));
        }
        return ok(rows);
    }

    /** Decimal hours per employee on project PID between FromDate and ToDate (inclusive). */
    private Reply projectReportDetails(Map<String, String> p) {
        String pid = p.get("PID");
        if (pid == null || !store.projects.containsKey(pid)) return fail("Please select a project");
        LocalDate from = date(p.get("FromDate")), to = date(p.get("ToDate"));
        if (from == null || to == null) return fail("Invalid date");
        if (to.isBefore(from)) return fail("To date is before from date");
        String uid = p.get("UID");
        boolean all = uid == null || uid.trim().isEmpty() || uid.trim().equals("0");
        Map<String, Integer> minutes = new LinkedHashMap<String, Integer>();
        for (Employee e : store.employees.values()) {
            for (Task t : store.tasks) {
                if (t.uid.equals(e.id) && t.pid.equals(pid) && (all || e.id.equals(uid.trim()))
                        && !t.date.isBefore(from) && !t.date.isAfter(to)) {
                    Integer sum = minutes.get(e.id);
                    minutes.put(e.id, (sum == null ? 0 : sum) + t.minutes);
                }
            }
        }
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map.Entry<String, Integer> m : minutes.entrySet()) {
            rows.add(row("Uid", m.getKey(), "UID", m.getKey(), "Name", store.employees.get(m.getKey()).name,
                    "WorkingHours", Store.decimalHours(m.getValue())));
        }
        return ok(rows);
    }

    // ---- conveyance ----

    /** The month's conveyance rows (all employees, or only UID's when one is sent), by date. */
    private Reply conveyanceRecordHR(Map<String, String> p) {
        Integer month = integer(p.get("Month")), year = integer(p.get("Year"));
        if (month == null || year == null || month < 1 || month > 12) return fail("Invalid month or year");
        String uid = p.get("UID");
        boolean all = uid == null || uid.trim().isEmpty() || uid.trim().equals("0");
        List<Conveyance> list = new ArrayList<Conveyance>();
        for (Conveyance c : store.conveyance) {
            if (c.date.getYear() == year && c.date.getMonthValue() == month && (all || c.uid.equals(uid.trim()))) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<Conveyance>() {
            public int compare(Conveyance a, Conveyance b) {
                return a.date.compareTo(b.date);
            }
        });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Conveyance c : list) {
            rows.add(row("ID", c.id, "UID", c.uid, "EmpName", store.employees.get(c.uid).name,
                    "Date", fmt(c.date), "Type", c.type, "FromWhere", c.from, "Via", c.via,
                    "ToPlace", c.to, "OrderBy", c.orderBy, "Mode", c.mode, "KM", c.km,
                    "Purpose", c.purpose, "TotalAmt", c.amount));
        }
        return ok(rows);
    }

    // ---- small helpers ----

    private static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<T>(list);
        Collections.reverse(copy);
        return copy;
    }

    private static Integer integer(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
