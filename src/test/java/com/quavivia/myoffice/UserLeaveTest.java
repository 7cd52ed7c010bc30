/*
 * Exercises the signed-in user's leave and permission screens: applying single-day and
 * multiple-day leave, the leave status and holiday lists, applying a permission with its date
 * checks, and the rules by which the multiple-day form counts days. Dates are picked through the
 * real DatePickerDialog with pickDate, and expected values come from inDays and date(), relative
 * to the day the suite runs. submitted() taps submit, waits for the named success alert and
 * dismisses it, so a later alertMessage() check does not see an old alert. The last test stops the
 * inherited server to make requests fail and brings it back on the app's own port with
 * restartServer().
 */
package com.quavivia.myoffice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.quavivia.myoffice.activity.ApplyLeave;
import com.quavivia.myoffice.activity.HolidayList;
import com.quavivia.myoffice.activity.LeaveStatus;
import com.quavivia.myoffice.activity.LeaveType;
import com.quavivia.myoffice.activity.MainActivity;
import com.quavivia.myoffice.activity.PermissionActivity;
import com.quavivia.myoffice.activity.PermissionStatus;
import com.quavivia.myoffice.activity.TakePermission;
import com.quavivia.myoffice.fragment.MultipleDay;
import com.quavivia.myoffice.fragment.SingleDay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The User's leave and permission jobs, and the rules of the multiple-day form. */
public class UserLeaveTest extends AppTest {

    @Test
    public void applyLeaveForASingleDayAndForSeveralDays() throws Exception {
        LeaveType menu = tap(userHome(), R.id.layout_leave);
        ApplyLeave apply = tap(menu, R.id.layout_apply_leave);
        View single = tab(apply, SingleDay.class), multiple = tab(apply, MultipleDay.class);
        // Both tabs load their leave types into spinners; four entries must be present before the
        // indexes chosen below mean anything.
        waitFor(() -> spinner(single).getCount() == 4 && spinner(multiple).getCount() == 4);

        // Single day: the half-day radio picked just before submitting decides Number.
        Calendar day = inDays(10);
        pickDate(single, R.id.img_date, day);
        // Index 2 is Sick Leave and index 1 Casual Leave, as the status rows asserted at the end
        // show.
        spinner(single).setSelection(2);
        ((EditText) single.findViewById(R.id.et_reason)).setText("Dentist");
        ((RadioButton) single.findViewById(R.id.first_half)).setChecked(true);
        submitted(single, "Leave applied successfully");

        // Several days: Monday to Wednesday, full days.
        Calendar from = inDays(14);
        // Moving forward to a Monday at least 14 days out keeps the Monday-to-Wednesday span free
        // of Sundays, so three full days count as 3.
        while (from.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
        // to is a clone so that adding two days does not move from.
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(multiple, R.id.img_date, from);
        pickDate(multiple, R.id.img_date1, to);
        spinner(multiple).setSelection(1);
        ((EditText) multiple.findViewById(R.id.et_reason)).setText("Family trip");
        submitted(multiple, "Leave applied successfully");

        LeaveStatus status = tap(menu, R.id.layout_leave_status);
        RecyclerView rv = status.findViewById(R.id.recycler_view);
        // Three rows: the two leaves just applied and one already seeded, listed newest first.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertArrayEquals(new String[]{"Casual Leave", date(from), date(to), "3", "Pending"}, leave(row(rv, 0)));
        // The single day taken as first half shows as 0.5.
        assertArrayEquals(new String[]{"Sick Leave", date(day), date(day), "0.5", "Pending"}, leave(row(rv, 1)));
    }

    @Test
    public void leaveStatusShowsMyLeavesWithDetail() throws Exception {
        LeaveStatus status = tap(tap(userHome(), R.id.layout_leave), R.id.layout_leave_status);
        RecyclerView rv = status.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The seeded leave lies 20 days back, so inDays(-20) gives both its start and end date.
        Calendar day = inDays(-20);
        View r = row(rv, 0);
        assertArrayEquals(new String[]{"Sick Leave", date(day), date(day), "1", "Approved"}, leave(r));
        r.findViewById(R.id.txt_detail).performClick();
        // The detail alert joins the reason and the HR remarks with a blank line between them.
        assertEquals("Reason: Fever\n\nHR Remarks: Get well soon", alertMessage());
    }

    @Test
    public void holidayListShowsThisYearsHolidays() throws Exception {
        HolidayList holidays = tap(tap(userHome(), R.id.layout_leave), R.id.layout_list_holidays);
        RecyclerView rv = holidays.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 6);
        // Holiday dates carry the current year, so the expected strings are built from it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals("01/01/" + year, text(row(rv, 0), R.id.txt_holiday_date));
        assertEquals("New Year's Day", text(row(rv, 0), R.id.txt_holiday_name));
        assertEquals("25/12/" + year, text(row(rv, 5), R.id.txt_holiday_date));
        assertEquals("Christmas", text(row(rv, 5), R.id.txt_holiday_name));
    }

    @Test
    public void applyPermissionThenItShowsPending() throws Exception {
        MainActivity home = userHome();
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_item_permission, 0);
        PermissionActivity menu = started(home);
        TakePermission take = tap(menu, R.id.layout_apply_permission);
        View form = take.getWindow().getDecorView();
        // Choosing this option shows the To date field, which the date checks below rely on.
        take.findViewById(R.id.first_half).performClick();
        assertEquals(View.VISIBLE, take.findViewById(R.id.todate).getVisibility());
        Calendar from = inDays(5), to = inDays(6);
        pickDate(form, R.id.img_date, from);
        // A To date one day before the From date sets up the first refusal.
        pickDate(form, R.id.img_todate, inDays(4));
        ((Spinner) take.findViewById(R.id.spinner_permission_type)).setSelection(2);
        ((Spinner) take.findViewById(R.id.spinner_permission)).setSelection(2);
        ((EditText) take.findViewById(R.id.et_reason)).setText("Clinic visits");
        waitFor(() -> true);
        // A To date before the From date is refused with the screen's message.
        take.findViewById(R.id.btn_submit).performClick();
        EditText toDate = take.findViewById(R.id.et_to_date);
        // String.valueOf turns a missing error into the text null, so the assertion fails with a
        // message instead of a NullPointerException.
        assertEquals("To date can not be before From Date", String.valueOf(toDate.getError()));
        // No alert appears, so the refused form shows no success message.
        assertNull(alertMessage());
        // So is a From date moved past the To date once both are picked.
        pickDate(form, R.id.img_todate, to);
        // From is moved to day 7 while To stays at day 6.
        pickDate(form, R.id.img_date, inDays(7));
        take.findViewById(R.id.btn_submit).performClick();
        assertEquals("To date can not be before From Date", String.valueOf(toDate.getError()));
        assertNull(alertMessage());
        // Restoring From to day 5 makes the range valid: five to six days out.
        pickDate(form, R.id.img_date, from);
        submitted(form, "Permission applied successfully");

        PermissionStatus status = tap(menu, R.id.layout_permission_status);
        RecyclerView rv = status.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View mine = row(rv, 0);
        // leave() reads the same columns from permission rows; here the days column shows Multiple
        // Day instead of a count.
        assertArrayEquals(new String[]{"Early Logout", date(from), date(to), "Multiple Day", "Pending"}, leave(mine));
        mine.findViewById(R.id.txt_detail).performClick();
        // A pending permission has empty HR remarks, so the alert ends right after the label.
        assertEquals("Reason: Clinic visits\n\nHR Remarks: ", alertMessage());
        assertEquals("Late Login", text(row(rv, 1), R.id.txt_leave_type));
    }

    /** Multiple days: Sundays skipped, a half day at each end takes 0.5 once, no crash before types load; the count follows both dates. */
    @Test
    public void multipleDayCountSkipsSundaysAndTakesHalfDaysOnce() throws Exception {
        // ApplyLeave and LeaveStatus are built directly below instead of through the home screen,
        // so the session comes from signIn first.
        signIn("2", "Rahul Sharma", "User", "1", "sfa");
        // Submitting before the leave types have loaded (here: they cannot load) is refused.
        server.stop();
        View early = tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), MultipleDay.class);
        // With the server stopped the leave types cannot load; the Connection Error alert shows
        // the form has given up on them.
        waitFor(() -> "Connection Error".equals(alertMessage()));
        Calendar from = inDays(7);
        // Advances to a Saturday at least a week out; the counts checked at the end depend on
        // starting on that weekday.
        while (from.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            from.add(Calendar.DAY_OF_MONTH, 1);
        }
        pickDate(early, R.id.img_date, from);
        pickDate(early, R.id.img_date1, inDays(30));
        ((EditText) early.findViewById(R.id.et_reason)).setText("Trip");
        early.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please select leave type", alertMessage());
        // Dismissed so the assertNull(alertMessage()) checks below do not see this alert.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        restartServer();
        View form = tab(Robolectric.buildActivity(ApplyLeave.class).setup().get(), MultipleDay.class);
        waitFor(() -> spinner(form).getCount() == 4);
        spinner(form).setSelection(1);
        ((EditText) form.findViewById(R.id.et_reason)).setText("Trip");
        pickDate(form, R.id.img_date, from);
        Calendar before = (Calendar) from.clone(), to = (Calendar) from.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        // A To date one day before From must be refused before any request, leaving no alert.
        pickDate(form, R.id.img_date1, before);
        form.findViewById(R.id.btn_submit).performClick();
        EditText toDate = form.findViewById(R.id.et_to_date);
        assertEquals("To date can not be before From Date", String.valueOf(toDate.getError()));
        assertNull(alertMessage());

        // Saturday to the Monday nine days later: 10 days, 2 Sundays, half days at both ends -> 7.
        to.add(Calendar.DAY_OF_MONTH, 9);
        // The Sundays fall at from+1 and from+8; 10 days less 2 leaves 8, then 0.5 off each end
        // gives 7.
        pickDate(form, R.id.img_date1, to);
        ((RadioButton) form.findViewById(R.id.second_half)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.first_half)).setChecked(true);
        // The first submit gets no reply (server down); the second one must send the same count.
        server.stop();
        form.findViewById(R.id.btn_submit).performClick();
        // A ProgressDialog proves the request was sent with the server stopped; waiting until it
        // closes lets the failure finish before the retry.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        waitFor(() -> !progress.isShowing());
        restartServer();
        // The retry must store 7, as row 1 checks below, so the failed attempt must not have
        // altered the count.
        submitted(form, "Leave applied successfully");

        // The To date picked while the From date is empty, then the From date: Monday to Wednesday,
        // half days still set -> 2, not a count left from the leave before.
        Calendar from2 = (Calendar) to.clone(), to2 = (Calendar) to.clone();
        // to is a Monday, so from2 is the Monday a week later and to2 its Wednesday: three days,
        // no Sunday, 0.5 off at each end gives 2.
        from2.add(Calendar.DAY_OF_MONTH, 7);
        to2.add(Calendar.DAY_OF_MONTH, 9);
        pickDate(form, R.id.img_date1, to2);
        pickDate(form, R.id.img_date, from2);
        spinner(form).setSelection(1);
        ((EditText) form.findViewById(R.id.et_reason)).setText("Trip");
        submitted(form, "Leave applied successfully");

        LeaveStatus status = Robolectric.buildActivity(LeaveStatus.class).setup().get();
        RecyclerView rv = status.findViewById(R.id.recycler_view);
        // Three rows: the two leaves filed here and one already seeded, newest first.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertArrayEquals(new String[]{"Casual Leave", date(from2), date(to2), "2", "Pending"}, leave(row(rv, 0)));
        assertArrayEquals(new String[]{"Casual Leave", date(from), date(to), "7", "Pending"}, leave(row(rv, 1)));
    }

    private void restartServer() throws Exception {
        // The port is read from the app's own base URL so the server comes back where the app
        // sends its requests; assigning server lets the next stop() reach this new instance.
        int port = Uri.parse(app.getString(R.string.app_url_dotnet)).getPort();
        server = StandInServer.start(port, Paths.get("stubs/server/seed.txt"));
    }

    /** Taps submit and waits for the success alert, which is then closed. */
    private static void submitted(View form, String message) throws Exception {
        waitFor(() -> true);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> message.equals(alertMessage()));
        // Closing the alert keeps a later alertMessage() check from matching this success message.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /**
     * Finds the ApplyLeave tab by fragment class and returns its root view; a missing tab fails
     * the test with an AssertionError naming the class.
     */
    private static View tab(ApplyLeave apply, Class<? extends Fragment> type) {
        for (Fragment f : apply.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " tab");
    }

    private static Spinner spinner(View form) {
        return form.findViewById(R.id.spinner_leave_type);
    }

    private static void pickDate(View form, int icon, Calendar c) {
        form.findViewById(icon).performClick();
        // The icon must open a DatePickerDialog; the latest dialog is cast to it, so any other
        // dialog fails with a ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based like the picker's month, so it is passed without adjusting.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();  // the dialog hands the date over through the looper
    }

    /**
     * Today shifted by the given number of days; negative values go back, as inDays(-20) does.
     */
    private static Calendar inDays(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /**
     * Same dd/MM/yyyy form as the leave and permission rows show.
     */
    private static String date(Calendar c) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Type, start date, end date, days and status, the column order every leave and permission
     * assertion uses.
     */
    private static String[] leave(View r) {
        return new String[]{text(r, R.id.txt_leave_type), text(r, R.id.txt_start_date), text(r, R.id.txt_end_date),
                text(r, R.id.txt_days), text(r, R.id.txt_status)};
    }

}
