/*
 * Tests the signed-in user's daily work sheet: filing a task and finding it on the report for that
 * day, listing today's tasks, and how the form turns the picked start and end times into work
 * hours written as hours.minutes. Dates and times go through the real DatePickerDialog and
 * TimePickerDialog via pickDate and pickTime. storedTaskTypes bypasses the screens and posts
 * straight to the server's GetDailyDetail call to read the task types that were saved. dmy writes
 * the unpadded day-month-year form that the report rows show and the server query takes.
 */
package com.quavivia.myoffice;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavivia.myoffice.activity.DWSActivity;
import com.quavivia.myoffice.activity.DWSDetailActivity;
import com.quavivia.myoffice.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The User's daily work sheet: filing a task, viewing a day, and the work-hours rule. */
public class UserWorkSheetTest extends AppTest {

    @Test
    public void fileAWorkSheetThenSeeItForThatDay() throws Exception {
        MainActivity home = userHome();
        DWSActivity dws = tap(home, R.id.layout_daily_work);
        Spinner project = dws.findViewById(R.id.spinner_project);
        // The project spinner must hold its three entries before index 2 is chosen.
        waitFor(() -> project.getCount() == 3);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        pickDate(dws, day);
        pickTime(dws, R.id.img_starttime, 10, 0);
        pickTime(dws, R.id.img_endtime, 13, 30);
        // 10:00 to 13:30 is three hours thirty minutes, written 3.30: minutes after the dot, not a
        // decimal fraction of an hour.
        assertEquals("3.30", text(dws.getWindow().getDecorView(), R.id.et_work_hrs));
        // Index 2 is the project the report row names below.
        project.setSelection(2);
        // every type but one: "all", then Coding unticked
        ((CheckBox) dws.findViewById(R.id.cb_all)).setChecked(true);
        ((CheckBox) dws.findViewById(R.id.cb_coding)).setChecked(false);
        ((EditText) dws.findViewById(R.id.et_remark)).setText("Payslip tests");
        ((EditText) dws.findViewById(R.id.et_task_assigned_by)).setText("Tech Manager");
        waitFor(() -> true);
        dws.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Task Detail submitted Successfully".equals(alertMessage()));

        DWSDetailActivity sheet = tap(home, R.id.layout_daily_work_report);
        // The report is opened on the same day the task was filed for, two days back.
        pickDate(sheet, day);
        RecyclerView rv = sheet.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertArrayEquals(new String[]{"Payroll Portal", "3.30", "Payslip tests", dmy(day)}, task(row(rv, 0)));
        // The saved types lack Coding, confirming that unticking it after ticking all removes just
        // that one.
        assertEquals("Other,Testing,Admin Activity,Business Development,Account,Code Review,On Tour,Bug fixing,"
                + "Client Interaction,Meeting,Documentation", storedTaskTypes(day));
    }

    @Test
    public void myWorkSheetForTodayListsMyTasks() throws Exception {
        MainActivity home = userHome();
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_task_desc, 0);
        DWSDetailActivity sheet = started(home);
        Calendar today = Calendar.getInstance();
        pickDate(sheet, today);
        RecyclerView rv = sheet.findViewById(R.id.rv);
        // Two tasks were seeded for today.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertArrayEquals(new String[]{"MyOffice App", "4.30", "Daily work sheet fixes", dmy(today)}, task(row(rv, 0)));
        assertArrayEquals(new String[]{"Payroll Portal", "3.0", "Payslip export review", dmy(today)}, task(row(rv, 1)));
    }

    /** Work hours follow the picked times as hours.minutes; a start after the end is refused. */
    @Test
    public void workHoursFollowThePickedTimes() throws Exception {
        signIn("2", "Rahul Sharma", "User", "1", "sfa");
        DWSActivity dws = Robolectric.buildActivity(DWSActivity.class).setup().get();
        View form = dws.getWindow().getDecorView();
        pickTime(dws, R.id.img_starttime, 9, 45);           // against the preset end, 7:00 PM
        // 9:45 to the preset 7:00 PM is 9 hours 15 minutes.
        assertEquals("9.15", text(form, R.id.et_work_hrs));
        pickTime(dws, R.id.img_endtime, 11, 5);
        assertEquals("11:05 AM", text(form, R.id.et_end_time));
        // 9:45 to 11:05 is 1 hour 20 minutes.
        assertEquals("1.20", text(form, R.id.et_work_hrs));
        pickTime(dws, R.id.img_starttime, 12, 0);
        assertEquals("Start Time Should Be Less Than End Time", ShadowToast.getTextOfLatestToast());
        // The refused start leaves the hours as they were.
        assertEquals("1.20", text(form, R.id.et_work_hrs));

        // a start after the end is refused again at submit, with the form otherwise complete
        Spinner project = dws.findViewById(R.id.spinner_project);
        waitFor(() -> project.getCount() == 3);
        project.setSelection(1);
        pickDate(dws, Calendar.getInstance());
        ((EditText) dws.findViewById(R.id.et_remark)).setText("Standup");
        waitFor(() -> true);
        // Clearing earlier toasts makes sure the toast read next comes from the submit tap, not
        // from the refused pick above.
        ShadowToast.reset();
        dws.findViewById(R.id.btn_submit).performClick();
        assertEquals("Start Time Should Be Less Than End Time", ShadowToast.getTextOfLatestToast());
        // No ProgressDialog means submit was stopped before any request was sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // within one hour, from either picker; minutes under ten keep two digits
        pickTime(dws, R.id.img_starttime, 11, 0);
        // 11:00 to 11:05 gives 0.05: under ten minutes the minutes still take two digits.
        assertEquals("0.05", text(form, R.id.et_work_hrs));
        pickTime(dws, R.id.img_endtime, 11, 40);
        // 11:00 to 11:40 gives 0.40, computed after an end-time pick this time.
        assertEquals("0.40", text(form, R.id.et_work_hrs));
    }

    /**
     * Same steps as the leave tests' pickDate, but on an activity, with the icon fixed to
     * img_date.
     */
    private static void pickDate(Activity screen, Calendar c) {
        screen.findViewById(R.id.img_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // the dialog hands the date over through the looper
    }

    private static void pickTime(Activity screen, int icon, int hour, int minute) {
        screen.findViewById(icon).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour runs 0 to 23, so 13 means 1 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The TaskType the stand-in holds for Rahul's one task on that day. */
    private String storedTaskTypes(Calendar day) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.app_url_dotnet) + "GetDailyDetail").openConnection();
        // Writing a body makes HttpURLConnection send a POST, with Key, UID and TaskDate as form
        // fields.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Only the key is URL-encoded; dmy yields digits and dashes, which need no encoding.
            out.write(("Key=" + URLEncoder.encode(app.getString(R.string.enc_key), "UTF-8") + "&UID=2&TaskDate=" + dmy(day))
                    .getBytes("UTF-8"));
        }
        // The \A delimiter matches only at the start of input, so next() returns the whole reply
        // as one token.
        String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        // Entry 0 of List is read, which assumes the user filed one task on that day.
        return new JSONObject(reply).getJSONArray("List").getJSONObject(0).getString("TaskType");
    }

    private static String dmy(Calendar c) {
        // Day and month are unpadded and the month is moved from zero-based to one-based: the
        // sixth day of month index 2 gives 6-3 followed by the year.
        return c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
    }

    private static String[] task(View r) {
        // Project, hours, description and date, in the order the task assertions list them.
        return new String[]{text(r, R.id.txt_project_name), text(r, R.id.txt_work_hrs), text(r, R.id.txt_desc),
                text(r, R.id.txt_date)};
    }

}
