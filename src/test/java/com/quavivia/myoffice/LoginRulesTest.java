/*
 * Robolectric tests of the LoginNew screen. The user-type spinner drives the location spinner,
 * whose entries come from the server, and a valid login finishes the screen, starts MainActivity
 * and saves the user in UserPreference. The second test walks the validation order: the
 * placeholder type, an empty user name and an empty password are each refused without a request. A
 * wrong password brings the server's error alert, and nothing is saved.
 */
package com.quavivia.myoffice;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavivia.myoffice.activity.LoginNew;
import com.quavivia.myoffice.activity.MainActivity;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginRulesTest extends AppTest {

    @Test
    public void userSignsInAtTheJobLocationPicked() throws Exception {
        final LoginNew login = Robolectric.buildActivity(LoginNew.class).setup().get();
        Spinner type = login.findViewById(R.id.spinner_user_type);
        // Position 0 is the placeholder type, 1 is HR and 2 is User, the type the saved user later
        // carries.
        type.setSelection(2);
        final Spinner location = login.findViewById(R.id.spinner_user_location);
        // The location list fills in the background; three entries are expected.
        waitFor(() -> location.getCount() == 3);
        // the locations come from GetAllJobLocation; pick Noida, then HR and User again: the
        // reload picks the first location, sfa, on screen and in what is sent and saved
        location.setSelection(1);
        waitFor(() -> true);
        assertEquals("sfa", location.getItemAtPosition(0).toString());
        type.setSelection(1);
        waitFor(() -> true);
        type.setSelection(2);
        // Switching the type away and back reloads the locations and resets the selection to 0,
        // undoing the earlier pick of position 1.
        waitFor(() -> location.getSelectedItemPosition() == 0);
        ((EditText) login.findViewById(R.id.et_uname)).setText("rahul");
        ((EditText) login.findViewById(R.id.et_password)).setText("rahul123");
        waitFor(() -> true);
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes LoginNew, so the test waits on isFinishing before reading
        // the started intent.
        waitFor(() -> login.isFinishing());

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Log-In Successful", ShadowToast.getTextOfLatestToast());
        // every field of the saved user comes back (UserPreference save/get)
        assertTrue(UserPreference.getInstance(app).isPreferenceExist());
        User user = UserPreference.getInstance(app).getPreference();
        assertEquals("2", user.getUserId());
        assertEquals("Rahul Sharma", user.getUserName());
        assertEquals("User", user.getUserType());
        assertEquals("~/Images/emp2.png", user.getUserImage());
        // The location id, name and coordinates are all stored as strings, the coordinates
        // included.
        assertEquals("1", user.getUserlocationID());
        assertEquals("sfa", user.getUserLocation());
        assertEquals("sfa", user.getLocation_name());
        assertEquals("28.6139", user.getLocation_lat());
        assertEquals("77.2090", user.getLocation_long());
    }

    @Test
    public void loginRefusesEmptyFieldsThePlaceholderTypeAndAWrongPassword() throws Exception {
        final LoginNew login = Robolectric.buildActivity(LoginNew.class).setup().get();
        EditText name = login.findViewById(R.id.et_uname);
        EditText password = login.findViewById(R.id.et_password);
        waitFor(() -> true);

        // the placeholder type: a toast and no request (a request shows the progress dialog)
        name.setText("hr");
        password.setText("hr123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Select User Type!!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        ((Spinner) login.findViewById(R.id.spinner_user_type)).setSelection(1);
        waitFor(() -> true);
        name.setText("");
        login.findViewById(R.id.btn_login).performClick();
        // Only the empty field gets an error; the filled password stays clear.
        assertEquals("Please enter user name", String.valueOf(name.getError()));
        assertNull(password.getError());
        assertNull(ShadowDialog.getLatestDialog());

        name.setText("hr");
        // The name error is cleared by hand, so the next assertNull reflects only the next click.
        name.setError(null);
        password.setText("");
        login.findViewById(R.id.btn_login).performClick();
        assertNull(name.getError());
        assertEquals("Please enter password", String.valueOf(password.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        // a wrong password: the server's error, and the user stays on the login screen
        password.setText("hr999");
        login.findViewById(R.id.btn_login).performClick();
        // A wrong password reaches the server, and its error comes back as an alert, not as a
        // field error.
        waitFor(() -> "Invalid User Name or Password".equals(alertMessage()));
        assertFalse(login.isFinishing());
        // A failed login saves no user at all.
        assertFalse(UserPreference.getInstance(app).isPreferenceExist());
    }
}
