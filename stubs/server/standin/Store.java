// Stand-in for the company web service, for running and testing the app on this machine.
// Store: the in-memory data (employees, leaves, tasks, ...) loaded from the seed file, with the
// date and hour helpers the endpoints share. The seed format is described at the top of seed.txt.
package standin;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {
    static final class Location { String id, name, lat, lng; }
    static final class Employee {
        String id, login, password, type, name, gender, locationId, designationId, mobile, email,
                blood, image, status;
        LocalDate dob, doa, joining, posting;
    }
    static final class Attendance { String uid, login, logout; LocalDate date; }
    static final class Leave {
        String id, uid, typeId, reason, status, hrRemark;
        LocalDate from, to, appliedOn;
        double days;
    }
    static final class Permission {
        String id, uid, duration, days, time, reason, status, hrRemark;
        LocalDate from, to, modifiedOn;
    }
    static final class Task {
        String id, uid, start, end, pid, hours, description, assignedBy, types;
        LocalDate date;
        int minutes;
    }
    static final class Conveyance {
        String id, uid, type, from, via, to, orderBy, mode, km, purpose, amount;
        LocalDate date;
    }

    final Map<String, String> settings = new LinkedHashMap<String, String>();
    final Map<String, Location> locations = new LinkedHashMap<String, Location>();
    final Map<String, String> designations = new LinkedHashMap<String, String>();
    final Map<String, Employee> employees = new LinkedHashMap<String, Employee>();
    final Map<String, String> projects = new LinkedHashMap<String, String>();
    final Map<String, Set<String>> assignments = new LinkedHashMap<String, Set<String>>();
    final Map<String, String> leaveTypes = new LinkedHashMap<String, String>();
    final TreeMap<LocalDate, String> holidays = new TreeMap<LocalDate, String>();
    final List<Attendance> attendance = new ArrayList<Attendance>();
    final List<Leave> leaves = new ArrayList<Leave>();
    final List<Permission> permissions = new ArrayList<Permission>();
    final List<Task> tasks = new ArrayList<Task>();
    final List<Conveyance> conveyance = new ArrayList<Conveyance>();
    private int lastLeaveId, lastPermissionId, lastTaskId;

    // ---- loading the seed ----

    static Store load(Path seed) throws IOException {
        Store store = new Store();
        String section = "";
        int lineNo = 0;
        for (String line : Files.readAllLines(seed, StandardCharsets.UTF_8)) {
            lineNo++;
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#")) continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                section = t.substring(1, t.length() - 1).trim().toLowerCase();
                continue;
            }
            String[] f = t.split("\\|", -1);
            for (int i = 0; i < f.length; i++) f[i] = f[i].trim();
            try {
                store.addSeedRow(section, f);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(seed + " line " + lineNo + ": " + e.getMessage(), e);
            }
        }
        return store;
    }

    private void addSeedRow(String section, String[] f) {
        switch (section) {
            case "settings":
                need(f, 2);
                settings.put(f[0], f[1]);
                break;
            case "locations": {
                need(f, 4);
                Location l = new Location();
                l.id = f[0]; l.name = f[1]; l.lat = f[2]; l.lng = f[3];
                locations.put(l.id, l);
                break;
            }
            case "designations":
                need(f, 2);
                designations.put(f[0], f[1]);
                break;
            case "employees": {
                need(f, 17);
                Employee e = new Employee();
                e.id = f[0]; e.login = f[1]; e.password = f[2]; e.type = f[3]; e.name = f[4];
                e.gender = f[5]; e.locationId = known(locations, f[6]);
                e.designationId = known(designations, f[7]); e.mobile = f[8]; e.email = f[9];
                e.dob = seedDate(f[10]); e.doa = seedDate(f[11]); e.blood = f[12];
                e.joining = seedDate(f[13]); e.posting = seedDate(f[14]); e.image = f[15];
                e.status = f[16];
                employees.put(e.id, e);
                break;
            }
            case "projects":
                need(f, 2);
                projects.put(f[0], f[1]);
                break;
            case "assignments": {
                need(f, 2);
                Set<String> pids = new LinkedHashSet<String>();
                for (String pid : f[1].split(",")) pids.add(known(projects, pid.trim()));
                assignments.put(known(employees, f[0]), pids);
                break;
            }
            case "leavetypes":
                need(f, 2);
                leaveTypes.put(f[0], f[1]);
                break;
            case "holidays":
                need(f, 2);
                holidays.put(seedDate(f[0]), f[1]);
                break;
            case "attendance": {
                need(f, 4);
                Attendance a = new Attendance();
                a.uid = known(employees, f[0]); a.date = seedDate(f[1]);
                a.login = dash(f[2]); a.logout = dash(f[3]);
                attendance.add(a);
                break;
            }
            case "leaves": {
                need(f, 10);
                Leave l = new Leave();
                l.id = f[0]; l.uid = known(employees, f[1]); l.from = seedDate(f[2]);
                l.to = seedDate(f[3]); l.days = Double.parseDouble(f[4]);
                l.typeId = known(leaveTypes, f[5]); l.reason = f[6]; l.status = f[7];
                l.hrRemark = dash(f[8]); l.appliedOn = seedDate(f[9]);
                leaves.add(l);
                lastLeaveId = Math.max(lastLeaveId, Integer.parseInt(l.id));
                break;
            }
            case "permissions": {
                need(f, 11);
                Permission p = new Permission();
                p.id = f[0]; p.uid = known(employees, f[1]); p.from = seedDate(f[2]);
                p.to = seedDate(f[3]); p.duration = f[4]; p.days = f[5]; p.time = f[6];
                p.reason = f[7]; p.status = f[8]; p.hrRemark = dash(f[9]);
                p.modifiedOn = seedDate(f[10]);
                permissions.add(p);
                lastPermissionId = Math.max(lastPermissionId, Integer.parseInt(p.id));
                break;
            }
            case "tasks": {
                need(f, 10);
                Task t = new Task();
                t.id = f[0]; t.uid = known(employees, f[1]); t.date = seedDate(f[2]);
                t.start = f[3]; t.end = f[4]; t.pid = known(projects, f[5]); t.hours = f[6];
                t.minutes = minutes(f[6]);
                if (t.minutes < 0) throw new IllegalArgumentException("bad hours " + f[6]);
                t.description = f[7]; t.assignedBy = f[8]; t.types = f[9];
                tasks.add(t);
                lastTaskId = Math.max(lastTaskId, Integer.parseInt(t.id));
                break;
            }
            case "conveyance": {
                need(f, 12);
                Conveyance c = new Conveyance();
                c.id = f[0]; c.uid = known(employees, f[1]); c.date = seedDate(f[2]);
                c.type = f[3]; c.from = f[4]; c.via = f[5]; c.to = f[6]; c.orderBy = f[7];
                c.mode = f[8]; c.km = f[9]; c.purpose = f[10]; c.amount = f[11];
                conveyance.add(c);
                break;
            }
            default:
                throw new IllegalArgumentException("row outside a known section: [" + section + "]");
        }
    }

    private static void need(String[] f, int n) {
        if (f.length != n) throw new IllegalArgumentException("expected " + n + " fields, got " + f.length);
    }

    private static String known(Map<String, ?> map, String id) {
        if (!map.containsKey(id)) throw new IllegalArgumentException("unknown id " + id);
        return id;
    }

    private static String dash(String s) {
        return s.isEmpty() || s.equals("-") ? null : s;
    }

    /** A seed date: "-" (none), TODAY, TODAY+N, TODAY-N, or d/M/yyyy where yyyy may be YEAR. */
    static LocalDate seedDate(String s) {
        if (dash(s) == null) return null;
        LocalDate today = LocalDate.now();
        if (s.startsWith("TODAY")) {
            String n = s.substring(5);
            return n.isEmpty() ? today : today.plusDays(Integer.parseInt(n.replace("+", "")));
        }
        LocalDate d = date(s.replace("YEAR", String.valueOf(today.getYear())));
        if (d == null) throw new IllegalArgumentException("bad date " + s);
        return d;
    }

    // ---- ids, look-ups, rules shared by the endpoints ----

    String nextLeaveId() { return String.valueOf(++lastLeaveId); }
    String nextPermissionId() { return String.valueOf(++lastPermissionId); }
    String nextTaskId() { return String.valueOf(++lastTaskId); }

    Employee employee(String id) {
        return id == null ? null : employees.get(id.trim());
    }

    /** The account whose login name (any case) or numeric id is the given text. */
    Employee byLogin(String login) {
        if (login == null) return null;
        for (Employee e : employees.values()) {
            if (e.login.equalsIgnoreCase(login.trim()) || e.id.equals(login.trim())) return e;
        }
        return null;
    }

    String locationName(Employee e) { return locations.get(e.locationId).name; }
    String designation(Employee e) { return designations.get(e.designationId); }
    boolean isHr(Employee e) { return "HR".equalsIgnoreCase(e.type); }

    Attendance attendanceOn(String uid, LocalDate day) {
        for (Attendance a : attendance) {
            if (a.uid.equals(uid) && a.date.equals(day)) return a;
        }
        return null;
    }

    boolean present(String uid, LocalDate day) {
        Attendance a = attendanceOn(uid, day);
        return a != null && a.login != null;
    }

    /** Only approved leave counts as being on leave. */
    boolean onLeave(String uid, LocalDate day) {
        for (Leave l : leaves) {
            if (l.uid.equals(uid) && isApproved(l.status) && !day.isBefore(l.from) && !day.isAfter(l.to)) {
                return true;
            }
        }
        return false;
    }

    static boolean isApproved(String status) {
        return "Approved".equalsIgnoreCase(status) || "Approve".equalsIgnoreCase(status);
    }

    // ---- dates and hours ----

    private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    /** Day-first date split on "/" or "-" ("5-3-2025", "05/03/2025"); null if it does not parse. */
    static LocalDate date(String s) {
        if (s == null) return null;
        String[] p = s.trim().split("[/-]");
        if (p.length != 3) return null;
        try {
            return LocalDate.of(Integer.parseInt(p[2].trim()), Integer.parseInt(p[1].trim()),
                    Integer.parseInt(p[0].trim()));
        } catch (NumberFormatException e) {
            return null;
        } catch (DateTimeException e) {
            return null;
        }
    }

    /** dd/MM/yyyy, or null (written as "null") for no date. */
    static String fmt(LocalDate d) {
        return d == null ? null : d.format(OUT);
    }

    /**
     * Minutes in a working-hours text as DWSActivity writes it: "H.M" is H hours and M minutes
     * ("7.30" = 7h30, "8.5" = 8h05, "09.30" = 9h30). A part after the dot above 59 or longer than
     * two digits is read as decimal hours ("7.75" = 7h45). Returns -1 for unreadable text.
     */
    static int minutes(String text) {
        if (text == null) return -1;
        String t = text.trim();
        if (!t.matches("\\d{1,2}(\\.\\d{1,4})?")) return -1;
        int dot = t.indexOf('.');
        if (dot < 0) return Integer.parseInt(t) * 60;
        String m = t.substring(dot + 1);
        if (m.length() <= 2 && Integer.parseInt(m) <= 59) {
            return Integer.parseInt(t.substring(0, dot)) * 60 + Integer.parseInt(m);
        }
        return (int) Math.round(Double.parseDouble(t) * 60);
    }

    /** Minutes as hours.minutes with two-digit minutes: 450 -> "7.30". */
    static String hoursDotMinutes(int minutes) {
        return (minutes / 60) + "." + String.format("%02d", minutes % 60);
    }

    /** Minutes as decimal hours, at most two places: 450 -> "7.5", 480 -> "8". */
    static String decimalHours(int minutes) {
        return number(BigDecimal.valueOf(minutes).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP));
    }

    /** A plain number without trailing zeros: 3.0 -> "3", 2.50 -> "2.5". */
    static String number(double value) {
        return number(BigDecimal.valueOf(value));
    }

    private static String number(BigDecimal value) {
        return value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    }
}
