/*
 * Runs the screens every signed-in person shares under Robolectric, against the StandInServer that
 * AppTest starts afresh for each test, and signs people in by writing the saved user straight to
 * UserPreference. Server replies are handled on the main looper, so each step that waits on the
 * network goes through waitFor, which idles the looper until a condition holds. Expected birthday
 * and anniversary rows are computed from the same seed file, so they follow its contents and
 * today's date. Static app state that can outlive a test, HomeFragmentNew.imagePath and
 * GalleryActivity.imageArray, is reset before or after use.
 */
package com.quavivia.myoffice;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quavivia.myoffice.activity.BirthDayActivity;
import com.quavivia.myoffice.activity.ChangePassword;
import com.quavivia.myoffice.activity.LoginNew;
import com.quavivia.myoffice.activity.MainActivity;
import com.quavivia.myoffice.activity.MainActivityAdmin;
import com.quavivia.myoffice.activity.MessageDialog;
import com.quavivia.myoffice.fragment.HomeFragmentNew;
import com.quavivia.myoffice.preference.UserPreference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs every signed-in person has, login aside, and the WebViewActivity and GalleryActivity screens. */
public class EveryoneJobsTest extends AppTest {
    /**
     * The same file AppTest seeds the server from; upcoming reads it again to build expected rows,
     * and the version test copies and edits it.
     */
    private static final Path SEED = Paths.get("stubs/server/seed.txt");

    /**
     * Gives each test its own scratch directory, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void logOutFromEitherDrawerClearsTheSavedUser() throws Exception {
        // Built with no saved user, since AppTest.startServer cleared the preference.
        MainActivityAdmin admin = Robolectric.buildActivity(MainActivityAdmin.class).setup().get();
        // nobody saved: the tap only closes the drawer
        tapDrawer(admin, R.id.nav_item_logout_admin);
        assertFalse(admin.isFinishing());
        assertNull(shadowOf(admin).getNextStartedActivity());

        // Saving a user after the screen exists is enough: the same admin instance now logs out,
        // so the saved user is checked when the item is tapped.
        signIn("1", "Priya Nair", "HR", "1", "sfa");
        tapDrawer(admin, R.id.nav_item_logout_admin);
        assertLoggedOut(admin);

        signIn("2", "Rahul Sharma", "User", "1", "sfa");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapDrawer(home, R.id.nav_item_logout);
        assertLoggedOut(home);
    }

    @Test
    public void updatePromptShowsOnlyWhenTheServerVersionIsHigher() throws Exception {
        // the seed's app_version equals the installed versionName (1.0): no prompt
        signIn("1", "Priya Nair", "HR", "1", "sfa");
        // setup without get: the screen's dialogs are reached through ShadowDialog instead.
        Robolectric.buildActivity(MainActivityAdmin.class).setup();
        // Index 0 is the first dialog shown in this test; waiting for it to close means the
        // version reply has been handled.
        final Dialog versionCheck = ShadowDialog.getShownDialogs().get(0);
        waitFor(() -> !versionCheck.isShowing());
        // No MaterialDialog is showing, so equal versions raise no prompt.
        assertNull(updateDialog());

        // a screen closed before the reply: its progress dialog closes with it
        int shown = ShadowDialog.getShownDialogs().size();
        // create only, and the looper is not idled, so the version reply cannot be handled before
        // destroy.
        ActivityController<MainActivityAdmin> closed = Robolectric.buildActivity(MainActivityAdmin.class).create();
        // shown is the count from before this screen existed, so this index picks the first dialog
        // the new screen showed.
        Dialog progress = ShadowDialog.getShownDialogs().get(shown);
        closed.destroy();
        assertFalse(progress.isShowing());

        // a server whose app_version is higher, with a third part
        String seed = new String(Files.readAllBytes(SEED), StandardCharsets.UTF_8);
        // Only the version line changes, to a three-part value above the installed one.
        String higher = seed.replace("app_version|1.0", "app_version|1.0.1");
        // Guards the replace: if the seed line were spelled differently, replace would change
        // nothing and the test would silently compare equal versions.
        assertNotEquals(seed, higher);
        Path higherSeed = tmp.newFile("seed.txt").toPath();
        Files.write(higherSeed, higher.getBytes(StandardCharsets.UTF_8));
        // The app's URL is a string resource with a fixed port, so the new server must take over
        // that port once the old one stops.
        server.stop();
        server = StandInServer.start(Uri.parse(app.getString(R.string.app_url_dotnet)).getPort(), higherSeed);

        signIn("2", "Rahul Sharma", "User", "1", "sfa");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits through the server round trip until the update MaterialDialog is showing.
        waitFor(() -> updateDialog() != null);
        updateDialog().findViewById(R.id.btnUpdate).performClick();
        // The Update button must start an intent whose data is the market details URI for this
        // app's package.
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void changePasswordChecksTheOldOneAndTheNewOneSignsIn() throws Exception {
        signIn("1", "Priya Nair", "HR", "1", "sfa");
        MainActivityAdmin admin = Robolectric.buildActivity(MainActivityAdmin.class).setup().get();
        tapDrawer(admin, R.id.nav_item_change_pass_admin);
        // Builds ChangePassword from the intent the drawer item started.
        ChangePassword screen = Robolectric.buildActivity(ChangePassword.class,
                shadowOf(admin).getNextStartedActivity()).setup().get();

        // hr000 is not the current password, so the server rejects it; hr123 on the next call is,
        // and the change goes through.
        submitPasswords(screen, "hr000", "hr456");
        waitFor(() -> "Old password is incorrect".equals(alertMessage()));
        submitPasswords(screen, "hr123", "hr456");
        waitFor(() -> "Password changed successfully".equals(alertMessage()));
        // A successful change empties the old-password field.
        assertEquals("", ((EditText) screen.findViewById(R.id.et_old_password)).getText().toString());

        // Logging in on a fresh LoginNew with the new password shows the server stored it; spinner
        // index 1 is the type whose login opens MainActivityAdmin below.
        final LoginNew login = Robolectric.buildActivity(LoginNew.class).setup().get();
        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(1);
        ((EditText) login.findViewById(R.id.et_uname)).setText("hr");
        ((EditText) login.findViewById(R.id.et_password)).setText("hr456");
        // A condition that holds at once, so waitFor idles the main looper exactly once, running
        // whatever the field and spinner changes posted before the tap.
        waitFor(() -> true);
        login.findViewById(R.id.btn_login).performClick();
        // The screen finishes only after the login reply has arrived.
        waitFor(() -> login.isFinishing());
        assertEquals(MainActivityAdmin.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void birthdayAndAnniversaryTabsAndWishesWithAPhoto() throws Exception {
        // A static field that can outlive one test, so it is cleared before wishes are composed.
        HomeFragmentNew.imagePath = null;
        // Registers MediaStoreStandIn under the media store authority, so calls Android makes to
        // that provider while the photo is shared reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        signIn("1", "Priya Nair", "HR", "1", "sfa");
        MainActivityAdmin admin = Robolectric.buildActivity(MainActivityAdmin.class).setup().get();
        tapDrawer(admin, R.id.nav_item_birthdayList);
        BirthDayActivity screen = Robolectric.buildActivity(BirthDayActivity.class,
                shadowOf(admin).getNextStartedActivity()).setup().get();
        final RecyclerView birthdays = screen.findViewById(R.id.recycler_view_bday);
        final RecyclerView anniversaries = screen.findViewById(R.id.recycler_view_anniversary);
        // The two lists fill from separate replies, so wait until each has rows.
        waitFor(() -> birthdays.getAdapter().getItemCount() > 0 && anniversaries.getAdapter().getItemCount() > 0);
        // Columns 10 and 11 of a seed employee line hold the birthday and anniversary dates.
        assertEquals(upcoming(10), rows(birthdays));
        assertEquals(upcoming(11), rows(anniversaries));

        // send wishes from a row, with a photo from the camera
        birthdays.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_sendwishes).performClick();
        // The send-wishes tap shows a MessageDialog as the newest dialog.
        Dialog wishes = ShadowDialog.getLatestDialog();
        assertTrue(wishes instanceof MessageDialog);
        wishes.findViewById(R.id.selectPicture).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // "Take Photo"
        // The "Take Photo" choice starts the camera for a result, with EXTRA_OUTPUT naming the
        // file it should write.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // No camera runs here, so the test creates the parent folders and writes a few bytes
        // itself before reporting RESULT_OK.
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[]{1, 2, 3}); // what the camera app would write
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // Drops the camera intent from the started queue, so the next read gives the share
        // chooser.
        shadowOf(screen).clearNextStartedActivities();

        wishes.findViewById(R.id.send_button).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The subject names the signed-in sender, Priya Nair.
        assertEquals("Birthday Wishes from Priya Nair", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream is the photo's file Uri; MediaStoreStandIn hands paths back unchanged, so the
        // two compare equal.
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void webViewShowsThePageItIsGivenAndKeepsLinksInside() {
        // Any URL works as the page; it travels in the url extra.
        String page = app.getString(R.string.img_url) + "/Images/emp1.png";
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", page)).setup().get();
        WebView web = screen.findViewById(R.id.webView1);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        String link = app.getString(R.string.img_url) + "/Images/emp2.png";
        // Returning true means the WebView handles the link itself, and the last loaded URL shows
        // it loaded the link in place.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void galleryPagesItsImages() throws Exception {
        // names no other screen loads (AQuery shares in-flight and cached images across tests)
        String images = app.getString(R.string.img_url) + "/Images/gallery-";
        // A static array the screen reads when it is built, so it is set first.
        GalleryActivity.imageArray = new String[]{images + "1.png", images + "2.png", images + "3.png"};
        try {
            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
            final ViewPager pager = gallery.findViewById(R.id.viewpager);
            assertEquals(3, pager.getAdapter().getCount());
            // false jumps without animation, so page 2 becomes current at once.
            pager.setCurrentItem(2, false);
            // Measuring and laying out gives the pager its width and page positions, which
            // pageImage relies on.
            layOut(pager, 1920);
            // the last page shows its image, loaded from the server
            waitFor(() -> pageImage(pager, 2).getDrawable() != null);
        } finally {
            // Restored in finally, so a failing assertion still leaves an empty array for later
            // tests.
            GalleryActivity.imageArray = new String[0];
        }
    }

    /**
     * The device's media store, as far as Android asks it when a file:// Uri leaves an app that
     * targets below R (MediaStore.scanFile): it hands the Uri back unchanged, so the test sees
     * the Uri the app sent.
     */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Treats the path argument as a file path and returns its file Uri under EXTRA_STREAM.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle found = new Bundle();
            found.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return found;
        }
        /**
         * The remaining operations hold no data: queries return null and writes change nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * With no page margin set, ViewPager places page n at a left of n times its width, so at a
     * width of 1080 page 2 sits at 2160 and the child there is that page. Returns null when no
     * child matches; the NullPointerException that follows inside waitFor then counts as not yet.
     */
    private static ImageView pageImage(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == position * pager.getWidth()) {
                return page.findViewById(R.id.imageView);
            }
        }
        return null;
    }

    /**
     * performIdentifierAction runs the menu item's action as a tap would, without opening the
     * drawer first.
     */
    private static void tapDrawer(Activity home, int item) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(item, 0);
    }

    /**
     * getPreference must still return a User after clearing; its null name shows nothing was left
     * behind.
     */
    private void assertLoggedOut(Activity home) {
        assertTrue(home.isFinishing());
        assertFalse(UserPreference.getInstance(app).isPreferenceExist());
        assertNull(UserPreference.getInstance(app).getPreference().getUserName());
        assertEquals(LoginNew.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Scans every dialog shown in this test and gives the first MaterialDialog still showing, or
     * null.
     */
    private static MaterialDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog && dialog.isShowing()) {
                return (MaterialDialog) dialog;
            }
        }
        return null;
    }

    /**
     * The same value goes into both new-password fields, so successive calls differ only in the
     * old password.
     */
    private static void submitPasswords(Activity screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.et_old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(fresh);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /**
     * Exact 1080-wide measure specs at the given height, then a layout at the origin, so children
     * get sizes and positions without a window.
     */
    private static void layOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** Each row as "name|date", all rows bound. */
    private static List<String> rows(RecyclerView list) {
        // 10000 pixels is tall enough that every row is laid out, so
        // findViewHolderForAdapterPosition returns a holder for each index.
        layOut(list, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(((TextView) row.findViewById(R.id.txt_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.txt_date)).getText());
        }
        return rows;
    }

    /** The seed's employees with a date in that column, next one first, as "name|2nd Of November". */
    private static List<String> upcoming(final int column) throws Exception {
        // Read once so every comparison uses the same day, even if the clock passes midnight
        // during the loop.
        final LocalDate today = LocalDate.now();
        List<String[]> people = new ArrayList<>();
        // Only lines inside the [employees] section count; any other bracketed header switches
        // this back off.
        boolean employees = false;
        for (String line : Files.readAllLines(SEED, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.startsWith("[")) {
                employees = line.equals("[employees]");
            } else if (employees && !line.isEmpty() && !line.startsWith("#")) {
                // Splits on | with any surrounding spaces, so "a | b" gives a and b.
                String[] fields = line.split("\\s*\\|\\s*");
                // A - in the column means no date, and that person gets no row.
                if (!fields[column].equals("-")) {
                    people.add(fields);
                }
            }
        }
        // Sorts by next occurrence: a date already past this year moves to next year and lists
        // after every date still to come.
        people.sort(Comparator.comparing((String[] f) -> next(f[column], today)));
        List<String> rows = new ArrayList<>();
        for (String[] f : people) {
            MonthDay day = monthDay(f[column]);
            int d = day.getDayOfMonth();
            // Days ending in 1, 2 or 3 take st, nd or rd, except 11 to 13: 1 gives 1st, 12 gives
            // 12th, 22 gives 22nd, 13 gives 13th.
            String suffix = d % 10 == 1 && d != 11 ? "st" : d % 10 == 2 && d != 12 ? "nd" : d % 10 == 3 && d != 13 ? "rd" : "th";
            // Column 4 holds the name; Locale.ENGLISH fixes the month name whatever the device
            // locale, matching what the app's rows show.
            rows.add(f[4] + "|" + d + suffix + " Of " + day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
        }
        return rows;
    }

    private static MonthDay monthDay(String date) {
        // Dates are day/month/year; the year part is dropped, so only day and month decide the
        // order.
        String[] dmy = date.split("/");
        return MonthDay.of(Integer.parseInt(dmy[1]), Integer.parseInt(dmy[0]));
    }

    private static LocalDate next(String date, LocalDate today) {
        // atYear turns 29 February into the 28th in a year that has no 29th.
        LocalDate day = monthDay(date).atYear(today.getYear());
        // A date equal to today is not before it, so today's entry stays in this year and lists
        // first.
        return day.isBefore(today) ? monthDay(date).atYear(today.getYear() + 1) : day;
    }
}
