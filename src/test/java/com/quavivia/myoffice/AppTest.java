package com.quavivia.myoffice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quavivia.myoffice.activity.MainActivity;
import com.quavivia.myoffice.activity.MainActivityAdmin;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: a fresh stand-in server (seed data) on the port that app_url_dotnet names,
 * no saved user, and helpers to wait for the app's requests and read its alerts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        int port = Uri.parse(app.getString(R.string.app_url_dotnet)).getPort();
        server = StandInServer.start(port, Paths.get("stubs/server/seed.txt"));
        UserPreference.getInstance(app).clearPreference();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's requests answer on it). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Boolean done;
            try {
                done = condition.call();
            } catch (RuntimeException e) {
                done = false;
            }
            if (Boolean.TRUE.equals(done)) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the app");
    }

    /** Saves a signed-in user as LoginNew does after a successful login. */
    protected void signIn(String id, String name, String type, String locationId, String location) {
        User user = new User();
        user.setUserId(id);
        user.setUserName(name);
        user.setUserType(type);
        user.setUserImage("~/Images/emp" + id + ".png");
        user.setUserlocationID(locationId);
        user.setUserlocation(location);
        UserPreference.getInstance(app).savePreference(user);
    }

    /** The message of the alert shown last, or null when none is showing. */
    protected static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Rahul (id 2), a User at sfa, on his home screen. */
    protected MainActivity userHome() {
        signIn("2", "Rahul Sharma", "User", "1", "sfa");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Priya (id 1), HR, on her home screen once the day's totals have arrived. */
    protected MainActivityAdmin hrHome() throws Exception {
        signIn("1", "Priya Nair", "HR", "1", "sfa");
        final MainActivityAdmin home = Robolectric.buildActivity(MainActivityAdmin.class).setup().get();
        waitFor(() -> text(home.findViewById(R.id.btn_absent)).contains("("));
        return home;
    }

    /** Taps the view and builds the activity that this started. */
    protected static <T extends Activity> T tap(Activity from, int id) {
        from.findViewById(id).performClick();
        return started(from);
    }

    /** Builds the activity that `from` started, with the intent it sent (null when it started none). */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds the activity the intent names, which must be the type given. */
    protected static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays the list out at row i and gives that row's view. */
    protected static View row(RecyclerView rv, int i) {
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Waits for n rows, lays them out and gives each as its texts joined by "|". */
    protected static List<String> rows(final RecyclerView rv, final int n, int... ids) throws Exception {
        waitFor(() -> rv.getAdapter().getItemCount() == n);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(12000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 12000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            StringBuilder s = new StringBuilder();
            for (int id : ids) {
                s.append(s.length() == 0 ? "" : "|").append(text(rv.findViewHolderForAdapterPosition(i).itemView, id));
            }
            rows.add(s.toString());
        }
        return rows;
    }

    protected static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Today plus n days as d-M-yyyy (sep "-", as the app sends) or dd/MM/yyyy (sep "/", as the server shows). */
    protected static String day(int n, String sep) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, n);
        int d = c.get(Calendar.DAY_OF_MONTH), m = c.get(Calendar.MONTH) + 1;
        return sep.equals("-") ? d + "-" + m + "-" + c.get(Calendar.YEAR)
                : String.format("%02d/%02d/%d", d, m, c.get(Calendar.YEAR));
    }
}
