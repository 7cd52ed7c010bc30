/*
 * Robolectric tests of HR's leave and permission request lists. They cover name search, approve
 * and reject with the "HR Remarks" dialog, the detail alert with reason and remark, the employee's
 * own view of a decision, and alerts when the server does not reply. Some tests first add a
 * request with post(), which sends a URL-encoded form straight to the app's server URL as the app
 * would, so the list holds one more row than the seed. decide() submits a remark and decided()
 * then waits for the row's status and checks the toast, so they are called as a pair.
 * assertAlertOn checks that an alert's context unwraps to the screen that raised it.
 */
package com.quavivia.myoffice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivia.myoffice.activity.EmployeeLeaveListActivity;
import com.quavivia.myoffice.activity.EmployeeListDialog;
import com.quavivia.myoffice.activity.EmployeePermissionListActivity;
import com.quavivia.myoffice.activity.LeaveStatus;
import com.quavivia.myoffice.activity.LeaveType;
import com.quavivia.myoffice.activity.MainActivityAdmin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HR leave and permission requests: list, search, approve, reject, detail, error alerts. */
public class HrRequestsTest extends AppTest {

    @Test
    public void leaveSearchFiltersByNameInAnyCaseAndEmptyRestores() throws Exception {
        MainActivityAdmin home = hrHome();
        home.findViewById(R.id.layout_leave_admin).performClick();
        EmployeeLeaveListActivity list = open(shadowOf(home).getNextStartedActivity(), EmployeeLeaveListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        SearchView search = list.findViewById(R.id.search);
        // Waits for the four seeded requests before searching, so the filter acts on loaded rows.
        rows(rv, 4, R.id.txt_emp_name);
        // Matching ignores case: lower-case and upper-case queries each find their one row.
        search.setQuery("anita", false);
        assertEquals(Arrays.asList("Anita Desai"), rows(rv, 1, R.id.txt_emp_name));
        search.setQuery("VIKRAM", false);
        assertEquals(Arrays.asList("Vikram Singh"), rows(rv, 1, R.id.txt_emp_name));
        search.setQuery("", false);
        // An empty query restores the full list in its original order.
        assertEquals(Arrays.asList("Anita Desai", "Arjun Mehta", "Vikram Singh", "Rahul Sharma"),
                rows(rv, 4, R.id.txt_emp_name));
    }

    @Test
    public void hrApprovesAndRejectsLeaveAndTheUserSeesTheDecision() throws Exception {
        // A second pending request (the seed has one), as Rahul's apply-leave screen sends it.
        post("InsertApplyLeave", "UID", "2", "FromDate", day(10, "-"), "ToDate", day(10, "-"),
                "Number", "1", "LeaveTypeId", "1", "Reason", "Sister's wedding");
        // The home screen is built after the post, so the leave list loads five requests with the
        // posted one first.
        MainActivityAdmin home = hrHome();
        drawer(home, R.id.nav_item_admin_leave);
        EmployeeLeaveListActivity list = open(shadowOf(home).getNextStartedActivity(), EmployeeLeaveListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(Arrays.asList("Rahul Sharma|Pending", "Anita Desai|Pending", "Arjun Mehta|Reject",
                "Vikram Singh|Approved", "Rahul Sharma|Approved"), rows(rv, 5, R.id.txt_emp_name, R.id.txt_status));
        // Row 1 reads: requested yesterday, from 7 days ahead to 8 days ahead, and 2 days,
        // counting both ends.
        assertEquals(day(-1, "/") + "|" + day(7, "/") + "|" + day(8, "/") + "|2",
                rows(rv, 5, R.id.txt_date, R.id.txt_fromDate, R.id.txt_todate, R.id.txt_days).get(1));
        View arjun = rv.findViewHolderForAdapterPosition(2).itemView;
        // The detail alert puts the reason and the HR remark on separate lines with a blank line
        // between them.
        arjun.findViewById(R.id.btn_detail).performClick();
        assertEquals("Reason: Bank work\n\nHR Remarks: Month-end closing, please pick another day", alertMessage());

        // The held item views are checked after the decision, because it updates the row's own
        // status text and hides the opposite button.
        View anita = rv.findViewHolderForAdapterPosition(1).itemView;
        decide(anita, R.id.btn_approve, "Have a good trip");
        decided(anita, "Approve", "Leave Status Updated");
        assertEquals(View.GONE, anita.findViewById(R.id.btn_reject).getVisibility());
        View rahul = rv.findViewHolderForAdapterPosition(0).itemView;
        decide(rahul, R.id.btn_reject, "Dates clash with the release");
        decided(rahul, "Reject", "Leave Status Updated");
        assertEquals(View.GONE, rahul.findViewById(R.id.btn_approve).getVisibility());

        // Anita's own leave status shows the decision and the remark.
        signIn("3", "Anita Desai", "User", "1", "sfa");
        // The leave menu is built directly rather than reached from a home screen.
        LeaveType menu = Robolectric.buildActivity(LeaveType.class).setup().get();
        menu.findViewById(R.id.layout_leave_status).performClick();
        LeaveStatus status = open(shadowOf(menu).getNextStartedActivity(), LeaveStatus.class);
        RecyclerView mine = status.findViewById(R.id.recycler_view);
        assertEquals(Arrays.asList("Earned Leave|Approved"), rows(mine, 1, R.id.txt_leave_type, R.id.txt_status));
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_detail).performClick();
        // The remark typed in decide() reaches the employee's own detail alert.
        assertEquals("Reason: Short trip home\n\nHR Remarks: Have a good trip", alertMessage());
    }

    @Test
    public void hrApprovesAndRejectsPermissionsAndTheListKeepsThem() throws Exception {
        // Adds a third permission request, dated two days ahead, which the list shows first.
        post("InsertPermission", "UID", "5", "FromDate", day(2, "-"), "ToDate", day(2, "-"),
                "Duration", "Early Logout", "Days", "Single Day", "Time", "One Hour", "Reason", "School meeting");
        MainActivityAdmin home = hrHome();
        drawer(home, R.id.nav_item_permission_admin);
        Intent intent = shadowOf(home).getNextStartedActivity();
        EmployeePermissionListActivity list = open(intent, EmployeePermissionListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv);
        assertEquals(Arrays.asList("Meera Iyer|Pending|Early Logout|Single Day|One Hour|" + day(2, "/"),
                "Rahul Sharma|Pending|Late Login|Single Day|Half Hour|" + day(1, "/"),
                "Anita Desai|Approved|Early Logout|Single Day|One Hour|" + day(-2, "/")),
                rows(rv, 3, R.id.txt_emp_name, R.id.txt_status, R.id.txt_duration, R.id.txt_days, R.id.txt_time,
                        R.id.txt_fromDate));
        // Position 2 is the seeded approved request; its detail shows the stored reason and
        // remark.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.btn_detail).performClick();
        assertEquals("Reason: Doctor visit\n\nHR Remarks: OK", alertMessage());

        View rahul = rv.findViewHolderForAdapterPosition(1).itemView;
        decide(rahul, R.id.btn_approve, "Fine, inform your lead");
        // Right after a decision, the row shows the action word ("Approve", "Reject"). A freshly
        // loaded list shows "Approved" for the same state, as the reload below reads.
        decided(rahul, "Approve", "Permission Status Updated");
        View meera = rv.findViewHolderForAdapterPosition(0).itemView;
        decide(meera, R.id.btn_reject, "Client visit that day");
        decided(meera, "Reject", "Permission Status Updated");

        // Reloaded, the list keeps both decisions and the remark on the right request.
        RecyclerView again = open(intent, EmployeePermissionListActivity.class).findViewById(R.id.rv);
        assertEquals(Arrays.asList("Meera Iyer|Reject", "Rahul Sharma|Approved", "Anita Desai|Approved"),
                rows(again, 3, R.id.txt_emp_name, R.id.txt_status));
        // The remark typed for position 1 comes back on that same request, not on a neighbour.
        again.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_detail).performClick();
        assertEquals("Reason: Bank work in the morning\n\nHR Remarks: Fine, inform your lead", alertMessage());
    }

    @Test
    public void withNoServerReplyEachScreenShowsItsAlertOnItselfAndKeepsTheRequestPending() throws Exception {
        MainActivityAdmin home = hrHome();
        // The present-list intent is taken now but opened only after the server stops.
        home.findViewById(R.id.btn_present).performClick();
        Intent present = shadowOf(home).getNextStartedActivity();
        drawer(home, R.id.nav_item_admin_leave);
        EmployeeLeaveListActivity leaves = open(shadowOf(home).getNextStartedActivity(), EmployeeLeaveListActivity.class);
        RecyclerView leaveRows = leaves.findViewById(R.id.rv);
        // Both request lists are loaded while the server still answers: four leave rows and two
        // permission rows.
        rows(leaveRows, 4, R.id.txt_emp_name);
        drawer(home, R.id.nav_item_permission_admin);
        EmployeePermissionListActivity permissions =
                open(shadowOf(home).getNextStartedActivity(), EmployeePermissionListActivity.class);
        RecyclerView permissionRows = permissions.findViewById(R.id.rv);
        rows(permissionRows, 2, R.id.txt_emp_name);
        server.stop();

        // The attendance list reports "Response NULL", while the request screens below report "No
        // Response".
        assertAlertOn(open(present, EmployeeListDialog.class), "Response NULL");
        View anita = leaveRows.findViewHolderForAdapterPosition(0).itemView;
        decide(anita, R.id.btn_approve, "ok");
        assertAlertOn(leaves, "No Response");
        // A decision that got no reply leaves the row at Pending.
        assertEquals("Pending", text(anita, R.id.txt_status));
        View rahul = permissionRows.findViewHolderForAdapterPosition(0).itemView;
        decide(rahul, R.id.btn_reject, "no");
        assertAlertOn(permissions, "No Response");
        assertEquals("Pending", text(rahul, R.id.txt_status));

        // A leave list turned while its request waits: its loader goes with the old screen, and
        // the late reply alerts on the new one only.
        ServerSocket silent = new ServerSocket(Uri.parse(app.getString(R.string.app_url_dotnet)).getPort());
        ActivityController<EmployeeLeaveListActivity> turned = Robolectric.buildActivity(EmployeeLeaveListActivity.class).setup();
        // The latest dialog is the progress loader the new screen shows while its request runs.
        Dialog loader = ShadowDialog.getLatestDialog();
        // recreate destroys the activity and builds a new instance, as a configuration change
        // does.
        turned.recreate();
        assertFalse(loader.isShowing());
        // Closing the socket ends the waiting request without a reply.
        silent.close();
        // After recreate, turned.get() is the new instance, so the alert must land on it rather
        // than on the destroyed screen.
        assertAlertOn(turned.get(), "No Response");
    }

    /** Taps approve/reject, types the remark in the "HR Remarks" dialog and taps OK. */
    private static void decide(View row, int button, String remark) {
        row.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checking the message makes sure the latest dialog is the remark dialog before typing
        // into it.
        assertEquals("HR Remarks", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The remark field is found by walking the dialog's view tree for the first EditText.
        editText(dialog.getWindow().getDecorView()).setText(remark);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for the row to show the new status, then checks the toast. */
    private static void decided(final View row, final String status, String toast) throws Exception {
        // Waiting on the status text means the reply has been handled before the toast is read.
        waitFor(() -> status.equals(text(row, R.id.txt_status)));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** An alert built on an application context cannot show on a device: it must belong to the screen. */
    private static void assertAlertOn(Activity screen, final String message) throws Exception {
        waitFor(() -> message.equals(alertMessage()));
        Context owner = ShadowAlertDialog.getLatestAlertDialog().getContext();
        // Unwraps ContextWrapper layers until it reaches an Activity or a base that is not a
        // wrapper. An application context unwraps to a non-Activity base, so assertSame fails for
        // it.
        while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        assertSame(screen, owner);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    /**
     * Depth-first search that returns the first EditText found, or null if the tree has none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Posts a form to the stand-in as the app does (Key first), expecting status "1". */
    private void post(String endpoint, String... pairs) throws Exception {
        // The Key field goes first, then each name=value pair with the value URL-encoded and the
        // name appended as given. pairs must have an even length, or pairs[i + 1] overruns the
        // array.
        StringBuilder body = new StringBuilder("Key=" + URLEncoder.encode(app.getString(R.string.enc_key), "UTF-8"));
        for (int i = 0; i < pairs.length; i += 2) {
            body.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        // The endpoint is appended directly to the base URL string, so that string must end where
        // the endpoint name can follow.
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.app_url_dotnet) + endpoint).openConnection();
        // With output enabled, writing the body makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        // The "\A" delimiter makes Scanner read the whole reply as one token, which must begin
        // with status "1".
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().startsWith("{\"status\":\"1\""));
    }

    private static void drawer(MainActivityAdmin home, int item) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(item, 0);
    }

}
