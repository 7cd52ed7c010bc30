/*
 * Robolectric tests of the HR home screen against the seeded data. Each test builds the admin home
 * with hrHome(), then clicks a dashboard button, a tile or a drawer item. It takes the activity
 * that click started from shadowOf(home).getNextStartedActivity() and opens that intent to check
 * the toolbar, tabs or list rows. Row checks go through rows(...), which joins each row's texts
 * with "|", so every expected string lists one row's fields in the order of the ids passed. TODAY
 * is built once and must match the date text the lists print.
 */
package com.quavivia.myoffice;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quavivia.myoffice.activity.AttendanceListActivity;
import com.quavivia.myoffice.activity.BirthDayActivity;
import com.quavivia.myoffice.activity.EmployeeListDialog;
import com.quavivia.myoffice.activity.MainActivityAdmin;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** HR home: dashboard totals and lists, all employees' attendance today, birthdays. */
public class HrDashboardTest extends AppTest {
    /**
     * Computed once when the class loads and shared by all three tests.
     */
    private static final String TODAY = today();

    @Test
    public void dashboardShowsTodaysTotalsAndEachButtonListsThosePeople() throws Exception {
        MainActivityAdmin home = hrHome();
        // Seed, sfa today: Priya, Rahul, Anita logged in; Vikram on approved leave; Neha absent.
        assertEquals("Present (3)", text(home, R.id.btn_present));
        assertEquals("On Leave (1)", text(home, R.id.btn_leave));
        assertEquals("Absent (1)", text(home, R.id.btn_absent));

        // All three buttons start the same EmployeeListDialog activity and choose the list with
        // the "label" extra: "1" is present, "2" is on leave and "3" is absent, as openList
        // asserts before opening the intent.
        EmployeeListDialog present = openList(home, R.id.btn_present, "1");
        assertEquals("Present Attendance Record", title(present));
        // List equality is order-sensitive, so this also pins the order in which the present rows
        // come back, not just who is in them.
        assertEquals(Arrays.asList("Priya Nair|9810000001|" + TODAY, "Rahul Sharma|9810000002|" + TODAY,
                "Anita Desai|9810000003|" + TODAY), rows(present, R.id.recycler_view, 3, R.id.txt_emp_name,
                R.id.txt_mobile, R.id.txt_date));
        EmployeeListDialog leave = openList(home, R.id.btn_leave, "2");
        // Only the name column is read for the leave and absent lists, so the other columns of
        // those rows are not checked here.
        assertEquals(Arrays.asList("Vikram Singh"), rows(leave, R.id.recycler_view, 1, R.id.txt_emp_name));
        EmployeeListDialog absent = openList(home, R.id.btn_absent, "3");
        assertEquals(Arrays.asList("Neha Kapoor"), rows(absent, R.id.recycler_view, 1, R.id.txt_emp_name));
    }

    @Test
    public void attendanceTileListsEveryEmployeesTimesToday() throws Exception {
        MainActivityAdmin home = hrHome();
        // The attendance tile lists every employee, not just those present, so eight rows are
        // expected.
        home.findViewById(R.id.layout_attendance).performClick();
        AttendanceListActivity list = open(shadowOf(home).getNextStartedActivity(), AttendanceListActivity.class);
        // Every row ends with today's date in the same form as TODAY.
        String m = "|" + TODAY;
        // Anyone with no login today shows "ABSENT" in both time columns, including the employee
        // counted "On Leave" on the dashboard. A login without a logout shows "Not Logged Out".
        assertEquals(Arrays.asList("Priya Nair|09:20 AM|06:30 PM" + m, "Rahul Sharma|09:35 AM|Not Logged Out" + m,
                "Anita Desai|09:10 AM|06:05 PM" + m, "Vikram Singh|ABSENT|ABSENT" + m,
                "Meera Iyer|10:00 AM|Not Logged Out" + m, "Arjun Mehta|ABSENT|ABSENT" + m,
                "Sunil Patil|ABSENT|ABSENT" + m, "Neha Kapoor|ABSENT|ABSENT" + m),
                rows(list, R.id.rv, 8, R.id.txt_emp_name, R.id.txt_login, R.id.txt_logout, R.id.txt_date));
    }

    @Test
    public void birthdaysOpenFromTheAdminDrawerWithTheirTabs() throws Exception {
        MainActivityAdmin home = hrHome();
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_birthdayList, 0);
        BirthDayActivity birthdays = open(shadowOf(home).getNextStartedActivity(), BirthDayActivity.class);
        TabLayout tabs = birthdays.findViewById(R.id.tabs);
        // Only the tab count and the two titles are checked, not what either tab lists.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Birthdays", String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals("Anniversaries", String.valueOf(tabs.getTabAt(1).getText()));
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each click is paired with
     * exactly the activity it started.
     */
    private EmployeeListDialog openList(MainActivityAdmin home, int button, String label) {
        home.findViewById(button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(label, intent.getStringExtra("label"));
        return open(intent, EmployeeListDialog.class);
    }

    /** Waits for n rows, lays them out and gives each as its texts joined by "|". */
    private static List<String> rows(Activity screen, int list, final int n, int... ids) throws Exception {
        return rows((RecyclerView) screen.findViewById(list), n, ids);
    }

    private static String text(Activity a, int id) {
        // The id must name a TextView or a subclass; the dashboard buttons qualify because Button
        // extends TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String title(Activity a) {
        // String.valueOf turns a null title into "null", so a missing title fails the equality
        // instead of throwing.
        return String.valueOf(((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
    }

    private static String today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and no part is zero-padded: the fifth day of
        // the third month prints as "5/3/" followed by the year.
        return c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
    }
}
