/*
 * Runs the signed-in user's everyday screens against seeded server data: the dashboard's
 * next-birthday card, the attendance list, the map link for another job location, the employee
 * directory with its message, mail and call actions, the birthday and work-anniversary lists,
 * profile editing and the conveyance list. Expected names and dates are worked out from the
 * current day, through next() over the DOB and DOA tables and the dd/MM/yyyy formatter date(), so
 * the assertions hold whatever day the suite runs. Edits made in one step, such as a cleared email
 * or a new mobile number, stay on the server and are read back by later steps of the same test.
 */
package com.quavivia.myoffice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavivia.myoffice.activity.LoginNew;
import com.quavivia.myoffice.activity.MainActivity;
import com.quavivia.myoffice.activity.MapActivity;
import com.quavivia.myoffice.activity.MessageDialog;
import com.quavivia.myoffice.activity.UserAttendanceListActivity;
import com.quavivia.myoffice.activity.UserBirthDayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The User's dashboard, attendance, directory, birthday lists, profile and conveyance. */
public class UserJobsTest extends AppTest {
    // Seed birthdays and anniversaries: name, day/month, as the cards write it, mobile.
    private static final String[][] DOB = {{"Priya Nair", "14/2", "14th Of February", "9810000001"},
            {"Rahul Sharma", "2/11", "2nd Of November", "9810000002"}, {"Anita Desai", "21/3", "21st Of March", "9810000003"},
            {"Vikram Singh", "8/8", "8th Of August", "9810000004"}, {"Meera Iyer", "30/6", "30th Of June", "9810000005"},
            {"Arjun Mehta", "17/10", "17th Of October", "9810000006"}, {"Sunil Patil", "25/12", "25th Of December", "9810000007"},
            {"Neha Kapoor", "5/9", "5th Of September", "9810000008"}};
    /**
     * Work anniversaries in the same column layout as DOB but without a mobile number; callers
     * read columns 0 and 2, and next() reads column 1.
     */
    private static final String[][] DOA = {{"Priya Nair", "20/11", "20th Of November"},
            {"Rahul Sharma", "12/12", "12th Of December"}, {"Anita Desai", "5/5", "5th Of May"},
            {"Meera Iyer", "18/2", "18th Of February"}, {"Sunil Patil", "9/1", "9th Of January"},
            {"Neha Kapoor", "27/4", "27th Of April"}};

    @Test
    public void dashboardShowsNextBirthdayWithDateAndSharesWishes() throws Exception {
        MainActivity home = userHome();
        RecyclerView first = home.findViewById(R.id.rv_birthday);
        // The dashboard starts with a single birthday card; this first RecyclerView is kept so the
        // rebuilt dashboard can be told apart from the old one.
        waitFor(() -> first.getAdapter().getItemCount() == 1);
        // An anniversary screen leaves HomeFragmentNew.flag at 2; the dashboard is then made again.
        home.findViewById(R.id.layout_anniversary).performClick();
        // Taking the anniversary screen's intent off the started-activity queue keeps the later
        // getNextStartedActivity call from returning it instead of the wishes chooser.
        shadowOf(home).getNextStartedActivity();
        drawer(home, R.id.nav_item_home);
        waitFor(() -> {
            RecyclerView rv = home.findViewById(R.id.rv_birthday);
            // The count alone would also pass on the old RecyclerView, so the wait also requires a
            // different instance, proving the dashboard was made again.
            return rv != first && rv.getAdapter().getItemCount() == 1;
        });
        String[] next = next(DOB);
        View card = row(home.findViewById(R.id.rv_birthday), 0);
        assertEquals(next[0], text(card, R.id.txt_name));
        assertEquals(next[2], text(card, R.id.txt_date));
        TextView wishes = home.findViewById(R.id.sendBestWishes);
        // Only the suffix is fixed: the button text must end with a space and the next person's
        // name.
        assertTrue(wishes.getText().toString().endsWith(" " + next[0]));
        wishes.performClick();
        assertWishes(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void attendanceAtSfaListsThisMonth() throws Exception {
        UserAttendanceListActivity list = drawer(userHome(), R.id.nav_item_my_attenance);
        RecyclerView rv = list.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        // Rows run from older days to today, so the last index holds today and the one before it
        // yesterday.
        int last = rv.getAdapter().getItemCount() - 1;
        Calendar day = Calendar.getInstance();
        assertArrayEquals(new String[]{date(day), "09:35 AM", "Not Logged Out"}, attendance(row(rv, last)));
        // Yesterday is checked only from the second day of the month on, since on the first it
        // belongs to the previous month and is not in this month's list.
        if (day.get(Calendar.DAY_OF_MONTH) > 1) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            assertArrayEquals(new String[]{date(day), "09:30 AM", "07:05 PM"}, attendance(row(rv, last - 1)));
        }
    }

    @Test
    public void attendanceElsewhereOpensTheJobLocationInMaps() throws Exception {
        LoginNew login = Robolectric.buildActivity(LoginNew.class).setup().get();
        Spinner location = login.findViewById(R.id.spinner_user_location);
        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(2);
        // The location spinner is waited on until it holds three entries, so setSelection(1) does
        // not run against an empty or partly filled list.
        waitFor(() -> location.getCount() == 3);
        location.setSelection(1);
        ((EditText) login.findViewById(R.id.et_uname)).setText("meera");
        ((EditText) login.findViewById(R.id.et_password)).setText("meera123");
        waitFor(() -> true);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        MainActivity home = started(login);
        MapActivity map = tap(home, R.id.attendance_layout_user);
        assertEquals("Noida", text(map.getWindow().getDecorView(), R.id.txt_location_name));
        map.findViewById(R.id.btn_open_map).performClick();
        Intent geo = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, geo.getAction());
        // startsWith lets the intent carry more after the label; the data string is passed as the
        // failure message so a mismatch shows the actual URI.
        assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:28.5355,77.3910?q=28.5355,77.3910(Noida)"));
    }

    @Test
    public void directorySearchesAndCallsTextsAndMails() throws Exception {
        MainActivity home = userHome();
        // Rahul clears the email in his profile.
        UserProfile profile = drawer(home, R.id.nav_item_my_profile);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.txt_name).equals("Rahul Sharma"));
        profile.findViewById(R.id.editProfileButton).performClick();
        ((EditText) profile.findViewById(R.id.et_email)).setText("");
        profile.findViewById(R.id.btn_submit_edit).performClick();
        // The profile edit must be confirmed by its success alert before the directory loads, or
        // the directory could still show the old email.
        waitFor(() -> "Profile Updated Successfully.".equals(alertMessage()));
        EmployeeDirectory dir = drawer(home, R.id.nav_item_directory);
        RecyclerView rv = dir.findViewById(R.id.rv);
        // Eight employees before any search, the same count as the DOB table.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        View priya = row(rv, 0);
        assertEquals("Priya Nair", text(priya, R.id.emp_name));
        assertEquals("Training and HR", text(priya, R.id.emp_designation));
        // A query with capitals matches too.
        ((SearchView) dir.findViewById(R.id.search)).setQuery("Meera", false);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View meera = row(rv, 0);
        assertEquals("Meera Iyer", text(meera, R.id.emp_name));
        assertEquals("9810000005", text(meera, R.id.contact_no));
        meera.findViewById(R.id.img_message).performClick();
        // Each getNextStartedActivity call takes one intent off the queue, so the message, mail
        // and call checks each see only the intent their own tap started.
        assertEquals("smsto:9810000005", shadowOf(dir).getNextStartedActivity().getDataString());
        meera.findViewById(R.id.img_email).performClick();
        Intent mail = shadowOf(dir).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"meera.iyer@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // CALL_PHONE is granted before the call icon is tapped, so the ACTION_CALL checked below
        // is started under a held permission.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        meera.findViewById(R.id.img_contact).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        TextView number = call.findViewById(R.id.call_ofc);
        assertEquals("9810000005", number.getText().toString());
        number.performClick();
        Intent dial = shadowOf(dir).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:9810000005", dial.getDataString());
        // Rahul's row, bound in a holder that showed Meera, mails no one.
        ((SearchView) dir.findViewById(R.id.search)).setQuery("rahul", false);
        // Both parts are needed: a count of one alone is already true for the earlier one-row
        // search result.
        waitFor(() -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.emp_name).equals("Rahul Sharma"));
        row(rv, 0).findViewById(R.id.img_email).performClick();
        // Null means no activity was started, so the row of the employee whose email was cleared
        // must not reuse the address of the row bound before it.
        assertNull(shadowOf(dir).getNextStartedActivity());
    }

    @Test
    public void upcomingBirthdaysAndWorkAnniversariesWithCallAndWishes() throws Exception {
        MainActivity home = userHome();
        UserBirthDayActivity birthdays = tap(home, R.id.layout_bday);
        assertEquals("Upcoming Birthdays", ((Toolbar) birthdays.findViewById(R.id.toolbar)).getTitle());
        RecyclerView rv = birthdays.findViewById(R.id.recycler_view_bday);
        // All eight DOB entries are listed, the next upcoming one first.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        String[] next = next(DOB);
        View card = row(rv, 0);
        assertEquals(next[0], text(card, R.id.txt_name));
        assertEquals(next[2], text(card, R.id.txt_date));
        card.findViewById(R.id.callBtn).performClick();
        Intent dial = shadowOf(birthdays).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Column 3 of the DOB entry is the mobile number the dial intent must carry.
        assertEquals("tel:" + next[3], dial.getDataString());
        card.findViewById(R.id.txt_sendwishes).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        // The send-wishes tap opens a MessageDialog; its send button starts the same chooser the
        // dashboard's wishes button does, checked by assertWishes.
        assertTrue(message instanceof MessageDialog);
        message.findViewById(R.id.send_button).performClick();
        assertWishes(shadowOf(birthdays).getNextStartedActivity());

        // The same UserBirthDayActivity class serves work anniversaries; only its toolbar title
        // and list differ.
        UserBirthDayActivity work = tap(home, R.id.layout_work_anniversary);
        assertEquals("Work Anniversaries", ((Toolbar) work.findViewById(R.id.toolbar)).getTitle());
        RecyclerView anniversaries = work.findViewById(R.id.recycler_view_bday);
        // Six rows, one per DOA entry, ordered like the birthdays from the next one on.
        waitFor(() -> anniversaries.getAdapter().getItemCount() == 6);
        String[] nextDoa = next(DOA);
        assertEquals(nextDoa[0], text(row(anniversaries, 0), R.id.txt_name));
        assertEquals(nextDoa[2], text(row(anniversaries, 0), R.id.txt_date));
    }

    @Test
    public void profileShowsAndKeepsAnEdit() throws Exception {
        MainActivity home = userHome();
        UserProfile profile = drawer(home, R.id.nav_item_my_profile);
        waitFor(() -> text(profile.getWindow().getDecorView(), R.id.txt_name).equals("Rahul Sharma"));
        View shown = profile.findViewById(R.id.profileLV);
        assertEquals("9810000002", text(shown, R.id.txt_no));
        assertEquals("rahul.sharma@example.com", text(shown, R.id.txt_email));
        assertEquals("02/11/1990", text(shown, R.id.txt_dob));
        assertEquals("Software Dev", text(shown, R.id.txt_designation));
        assertEquals("O+", text(shown, R.id.txt_blood_group));
        // Edit mode shows the same values in editable fields, so the mobile field starts with the
        // number shown above.
        profile.findViewById(R.id.editProfileButton).performClick();
        EditText mobile = profile.findViewById(R.id.et_mobile);
        assertEquals("9810000002", mobile.getText().toString());
        mobile.setText("9876543210");
        profile.findViewById(R.id.btn_submit_edit).performClick();
        waitFor(() -> "Profile Updated Successfully.".equals(alertMessage()));
        UserProfile again = drawer(home, R.id.nav_item_my_profile);
        // The profile is opened afresh from the drawer, so the new number can only come from the
        // saved edit, not from the old screen.
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.txt_no).equals("9876543210"));
        assertEquals("Rahul Sharma", text(again.getWindow().getDecorView(), R.id.txt_name));
        assertEquals("Software Dev", text(again.getWindow().getDecorView(), R.id.txt_designation));
    }

    @Test
    public void conveyanceListsMyRecordsOfThisMonth() throws Exception {
        ConveyanceActivity conveyance = drawer(userHome(), R.id.nav_item_conveyance);
        Calendar today = Calendar.getInstance(), yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        List<String[]> expected = new ArrayList<>();
        // Yesterday's record belongs only if yesterday is still in this month; on the first of the
        // month the list holds today's record alone.
        if (yesterday.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
            expected.add(new String[]{"1", date(yesterday), "Bank", "72"});
        }
        // The serial number follows how many rows come before: 1 when today's record stands alone,
        // 2 when yesterday's is listed first.
        expected.add(new String[]{String.valueOf(expected.size() + 1), date(today), "Client site, Connaught Place", "216"});
        RecyclerView rv = conveyance.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == expected.size());
        for (int i = 0; i < expected.size(); i++) {
            View r = row(rv, i);
            // Each row is compared as serial number, date, destination and total, in the order of
            // the expected arrays.
            assertArrayEquals(expected.get(i), new String[]{text(r, R.id.txt_sNo1), text(r, R.id.txt_date1),
                    text(r, R.id.txt_toplace1), text(r, R.id.txt_total1)});
        }
    }

    /**
     * The wishes buttons start a chooser rather than a send; the SEND intent sits in EXTRA_INTENT
     * and carries the fixed subject naming the signed-in user and the fixed wish text.
     */
    private static void assertWishes(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Birthday Wishes from Rahul Sharma", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Wish you a very happy Birthday", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The entry whose day/month comes next from today (today included), as the server orders them. */
    private static String[] next(String[][] people) {
        Calendar now = Calendar.getInstance();
        // Day and month are packed as month*100 + day, so plain integer order is calendar order
        // within a year.
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        String[] best = null;
        int bestKey = Integer.MAX_VALUE;
        for (String[] p : people) {
            String[] dm = p[1].split("/");
            int key = Integer.parseInt(dm[1]) * 100 + Integer.parseInt(dm[0]);
            // Entries already past this year get 10000 added, which puts them after every entry
            // still to come; one falling on today is not shifted, so today counts as next.
            // Example: with today at 310, 14/2 gives 214 and becomes 10214, while 21/3 gives 321
            // and wins.
            key += key < today ? 10000 : 0;
            // Strict less-than keeps the earlier entry of the table when two share a day and
            // month.
            if (key < bestKey) {
                bestKey = key;
                best = p;
            }
        }
        // An empty table leaves best null.
        return best;
    }

    private static String[] attendance(View r) {
        // Date, login and logout, in the order the attendance assertions list them.
        return new String[]{text(r, R.id.txt_date), text(r, R.id.txt_login), text(r, R.id.txt_logout)};
    }

    private static String date(Calendar c) {
        // dd/MM/yyyy with Locale.US, matching how the attendance and conveyance rows write dates;
        // the fixed locale keeps digits and separators the same whatever the default.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(c.getTime());
    }

    /**
     * Picks the drawer item by id, then returns the activity that MainActivity started in
     * response.
     */
    private static <T extends Activity> T drawer(MainActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(item, 0);
        return started(home);
    }

}
