/*
 * Drives the login screen end to end: picks the second user type, types a username and password,
 * taps login, then checks that the screen closes, that the admin home is the next activity
 * started, and that UserPreference now holds user id 1.
 */
package com.quavivia.myoffice;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavivia.myoffice.activity.LoginNew;
import com.quavivia.myoffice.activity.MainActivityAdmin;
import com.quavivia.myoffice.preference.UserPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    @Test
    public void hrSignsInToTheAdminHome() throws Exception {
        final LoginNew login = Robolectric.buildActivity(LoginNew.class).setup().get();
        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(1);
        ((EditText) login.findViewById(R.id.et_uname)).setText("hr");
        ((EditText) login.findViewById(R.id.et_password)).setText("hr123");
        waitFor(() -> true);
        login.findViewById(R.id.btn_login).performClick();
        // Waiting on isFinishing ties the checks below to the moment the login screen closes; read
        // earlier, the next started activity could still be null.
        waitFor(() -> login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivityAdmin.class.getName(), next.getComponent().getClassName());
        assertEquals("1", UserPreference.getInstance(app).getPreference().getUserId());
    }
}
