package com.quavivia.myoffice;

import android.app.AlertDialog;
import android.app.Application;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Paths;
import java.util.concurrent.Callable;

import standin.StandInServer;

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
}
