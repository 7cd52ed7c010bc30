/*
 * Robolectric tests of the HR report screens: the daily task-status list and its drill-down to one
 * filled sheet, the status filters and name search, the project-wise hours report, and the monthly
 * conveyance list. Screens are reached either from the admin home's Work Reports tile, through
 * workReport and then open(Activity, int, Class), or from drawer items. pickDate drives the real
 * DatePickerDialog relative to today, so expected dates are built with day(n, sep) offsets rather
 * than fixed values. All names, hours and amounts come from the seeded data the app loads.
 */
package com.quavivia.myoffice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavivia.myoffice.activity.ConveyanceRecordHR;
import com.quavivia.myoffice.activity.DWSDetailActivity;
import com.quavivia.myoffice.activity.MainActivityAdmin;
import com.quavivia.myoffice.activity.ProjectWiseReportActivity;
import com.quavivia.myoffice.activity.TaskReportListActivity;
import com.quavivia.myoffice.activity.WorkReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** HR reports: daily task status with filters and drill-down, project hours, conveyance by month. */
public class HrReportsTest extends AppTest {

    @Test
    public void taskStatusForAPickedDateDrillsDownToTheFilledSheetWithItsDate() throws Exception {
        // The path is home, then the Work Reports menu, then the daily-report row; pickDate then
        // moves the list to yesterday before any rows are read.
        TaskReportListActivity report = open(workReport(hrHome()), R.id.layout_daily_report, TaskReportListActivity.class);
        pickDate(report, R.id.img_date, -1);
        RecyclerView rv = report.findViewById(R.id.rv);
        // Seed, yesterday: Meera and Sunil filled nothing; the others' hours are summed (h.mm).
        assertEquals(Arrays.asList("1|Rahul Sharma|Filled|8.00", "2|Anita Desai|Filled|6.45",
                "3|Vikram Singh|Filled|7.30", "4|Meera Iyer|Not Filled|-", "5|Arjun Mehta|Filled|8.00",
                "6|Sunil Patil|Not Filled|-"),
                rows(rv, 6, R.id.txt_sNo, R.id.txtName, R.id.txtStatus, R.id.txt_work_hrs));
        // Position 3 is a "Not Filled" row, so tapping its status must start nothing, since there
        // is no sheet to show.
        rv.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.txtStatus).performClick();
        assertNull(shadowOf(report).getNextStartedActivity());

        // Position 4 is a filled row, and its intent names the employee by the "EmpId" string
        // extra.
        rv.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.txtStatus).performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        assertEquals("6", intent.getStringExtra("EmpId"));
        DWSDetailActivity sheet = open(intent, DWSDetailActivity.class);
        // The sheet prints hours as a decimal ("8.0") where the summary printed "8.00". Its date
        // column uses dashes, so the picked date is what reaches the detail screen.
        assertEquals(Arrays.asList("Website Revamp|8.0|Server patching for the new site|" + day(-1, "-")),
                rows((RecyclerView) sheet.findViewById(R.id.rv), 1, R.id.txt_project_name, R.id.txt_work_hrs,
                        R.id.txt_desc, R.id.txt_date));
    }

    @Test
    public void statusFiltersAndNameSearchKeepTheRightRowsAcrossANewDate() throws Exception {
        MainActivityAdmin home = hrHome();
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_WorkDetail, 0);
        // The drawer's Work Detail item opens the same TaskReportListActivity as the report menu's
        // daily tile.
        TaskReportListActivity report = open(shadowOf(home).getNextStartedActivity(), TaskReportListActivity.class);
        RecyclerView rv = report.findViewById(R.id.rv);
        // Offset 0 selects today; waiting for all six rows makes sure the filters below act on a
        // loaded list.
        pickDate(report, R.id.img_date, 0);
        rows(rv, 6, R.id.txtName);
        // Today: Rahul, Anita, Meera filled; Vikram on leave; Arjun and Sunil did not fill.
        ((RadioButton) report.findViewById(R.id.rd_filled)).setChecked(true);
        // Checking a radio button alone changes the rows, with no submit tap; rows(...) waits
        // until the count matches, so each assert sees the filtered list.
        assertEquals(Arrays.asList("Rahul Sharma", "Anita Desai", "Meera Iyer"), rows(rv, 3, R.id.txtName));
        ((RadioButton) report.findViewById(R.id.rd_notfilled)).setChecked(true);
        assertEquals(Arrays.asList("Arjun Mehta", "Sunil Patil"), rows(rv, 2, R.id.txtName));
        ((RadioButton) report.findViewById(R.id.rd_onleave)).setChecked(true);
        // On-leave rows carry "On Leave" as a third status beside "Filled" and "Not Filled".
        assertEquals(Arrays.asList("Vikram Singh|On Leave"), rows(rv, 1, R.id.txtName, R.id.txtStatus));

        // Under "Filled", a newly picked date shows that date's filled rows.
        ((RadioButton) report.findViewById(R.id.rd_filled)).setChecked(true);
        // Waiting for three rows confirms the Filled filter is back in effect before the date
        // changes.
        rows(rv, 3, R.id.txtName);
        pickDate(report, R.id.img_date, -1);
        // The filter survives the new date: yesterday gives four filled rows, not its six rows in
        // all.
        assertEquals(Arrays.asList("Rahul Sharma|8.00", "Anita Desai|6.45", "Vikram Singh|7.30", "Arjun Mehta|8.00"),
                rows(rv, 4, R.id.txtName, R.id.txt_work_hrs));

        SearchView search = report.findViewById(R.id.search);
        // setQuery with submit false still changes the text and so fires the query-text listener;
        // the search runs as the text changes.
        search.setQuery("Meera", false);
        // The match is a "Not Filled" row although Filled is checked, so the name search looks
        // across every status of the picked date.
        assertEquals(Arrays.asList("Meera Iyer|Not Filled"), rows(rv, 1, R.id.txtName, R.id.txtStatus));
        search.setQuery("", false);
        // Clearing the query brings back all six rows of yesterday, not only the four filled ones.
        rows(rv, 6, R.id.txtName);
    }

    @Test
    public void projectReportSumsTheStoredHoursOfEachEmployee() throws Exception {
        ProjectWiseReportActivity report =
                open(workReport(hrHome()), R.id.layout_project_report, ProjectWiseReportActivity.class);
        final Spinner project = report.findViewById(R.id.spinner_project);
        final Spinner employee = report.findViewById(R.id.spinner_emp);
        // Both spinners fill in the background. Each count includes a leading non-choice entry:
        // project position 0 triggers "Please select Project", and employee position 0 is "All"
        // followed by the eight employees.
        waitFor(() -> project.getAdapter().getCount() == 5 && employee.getAdapter().getCount() == 9);
        // One submit with nothing chosen reports all three gaps together: a toast for the project
        // and an error on each date field.
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select Project", ShadowToast.getTextOfLatestToast());
        assertEquals("Please enter from date", String.valueOf(((EditText) report.findViewById(R.id.et_date)).getError()));
        assertEquals("Please enter to date", String.valueOf(((EditText) report.findViewById(R.id.et_to_date)).getError()));

        project.setSelection(1);
        employee.setSelection(0);
        assertEquals("MyOffice App|All", project.getSelectedItem() + "|" + employee.getSelectedItem());
        pickDate(report, R.id.img_date, -1);
        pickDate(report, R.id.img_to_date, 0);
        // The from-date field shows the picked day in slash form, the same form day(-1, "/")
        // builds.
        assertEquals(day(-1, "/"), ((EditText) report.findViewById(R.id.et_date)).getText().toString());
        report.findViewById(R.id.btn_submit).performClick();
        // MyOffice App, yesterday and today: Rahul 8h00 + 4h30, Anita 6h45 + 8h00.
        assertEquals(Arrays.asList("1|Rahul Sharma|12.5", "2|Anita Desai|14.75"),
                rows((RecyclerView) report.findViewById(R.id.rv), 2, R.id.txt_sNo, R.id.txtName, R.id.txt_work_hrs));
        // Hours are totalled as decimals: 4h30 is 4.5 and 6h45 is 6.75, giving 8 + 4.5 = 12.5 and
        // 6.75 + 8 = 14.75 per employee. The footer adds these to 27.25.
        assertEquals("27.25", ((TextView) report.findViewById(R.id.txt_total)).getText().toString());
        // A successful submit hides the filter block and leaves only the results.
        assertEquals(View.GONE, report.findViewById(R.id.layout_filter).getVisibility());
    }

    @Test
    public void conveyanceAsksForYearAndMonthAndListsOnlyThePickedMonthsRows() throws Exception {
        MainActivityAdmin home = hrHome();
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu()
                .performIdentifierAction(R.id.nav_item_conveyance_record_admin, 0);
        ConveyanceRecordHR screen = open(shadowOf(home).getNextStartedActivity(), ConveyanceRecordHR.class);
        Spinner year = screen.findViewById(R.id.yearSpinner);
        Spinner month = screen.findViewById(R.id.monthSpinner);
        View show = screen.findViewById(R.id.btnView);
        View empty = screen.findViewById(R.id.layout_error);
        RecyclerView rv = screen.findViewById(R.id.recycler_view);

        // Position 0 of each spinner is the unchosen state, so clicking now raises the year alert
        // before the month is ever checked.
        show.performClick();
        assertEquals("Please select year", alertMessage());
        // Year positions count back from this year at position 1, so position 8 is seven years
        // back.
        year.setSelection(8);
        waitFor(() -> true);
        show.performClick();
        assertEquals("Please select month", alertMessage());

        // This month: the seed's conveyance rows (day offset, name, amount) that fall in it, by date.
        Calendar now = Calendar.getInstance();
        List<String> expected = new ArrayList<>();
        // Each entry is {day offset from today, name, amount}, and only entries in this month and
        // year are expected. The -35 entry always falls in an earlier month, since no month has
        // more than 31 days. On the 2nd of a month, -3 falls in the previous month and is dropped
        // while -1 and 0 stay.
        Object[][] seed = {{-35, "Anita Desai", "60"}, {-3, "Arjun Mehta", "1150"}, {-1, "Rahul Sharma", "72"},
                {0, "Rahul Sharma", "216"}, {0, "Meera Iyer", "300"}};
        for (Object[] row : seed) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, (Integer) row[0]);
            if (c.get(Calendar.MONTH) == now.get(Calendar.MONTH) && c.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                // The expected text is name, slash date, then "Total - " with the rupee sign
                // before the amount.
                expected.add(row[1] + "|" + day((Integer) row[0], "/") + "|Total - \u20B9 " + row[2]);
            }
        }
        // Month position is the zero-based Calendar month plus one, because position 0 is the
        // unchosen entry.
        year.setSelection(1);
        month.setSelection(now.get(Calendar.MONTH) + 1);
        waitFor(() -> true);
        show.performClick();
        // The expected order follows the seed array, oldest day first.
        assertEquals(expected, rows(rv, expected.size(), R.id.textName, R.id.txtDate, R.id.txtTotal));
        assertEquals(View.GONE, empty.getVisibility());

        // January seven years back has none: the notice, and none of this month's rows under it.
        year.setSelection(8);
        month.setSelection(1);
        waitFor(() -> true);
        // A month with no records must show layout_error.
        show.performClick();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The adapter is emptied as well, so this month's earlier rows do not stay listed under
        // the notice.
        assertEquals(0, rv.getAdapter().getItemCount());

        year.setSelection(1);
        month.setSelection(now.get(Calendar.MONTH) + 1);
        waitFor(() -> true);
        // Returning to this month must hide the notice again and list the same rows, so the empty
        // state is undone on reload.
        show.performClick();
        assertEquals(expected, rows(rv, expected.size(), R.id.textName, R.id.txtDate, R.id.txtTotal));
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** The dashboard's Work Reports tile opens the report menu. */
    private static WorkReportActivity workReport(MainActivityAdmin home) {
        home.findViewById(R.id.layout_work_report).performClick();
        return open(shadowOf(home).getNextStartedActivity(), WorkReportActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int row, Class<T> type) {
        // Clicks a view on the given screen and opens whatever activity that click started,
        // returned as T.
        from.findViewById(row).performClick();
        return open(shadowOf(from).getNextStartedActivity(), type);
    }

    /** Taps the picker icon, sets today plus n days and taps OK. */
    private static void pickDate(Activity screen, int icon, int n) throws Exception {
        screen.findViewById(icon).performClick();
        // The cast assumes the icon click made the DatePickerDialog the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls month and year over, so n = -1 on the first of a month gives the last
        // day of the previous month.
        c.add(Calendar.DATE, n);
        // updateDate takes a zero-based month, so Calendar.MONTH is passed unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for OK to close the dialog lets the date-set handling run before the caller
        // reads rows.
        waitFor(() -> !picker.isShowing());
    }

}
