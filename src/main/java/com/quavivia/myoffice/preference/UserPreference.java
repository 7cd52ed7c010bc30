/*
 * Persists the signed-in user's details as string entries in one private SharedPreferences file
 * and rebuilds a User from them. A single shared instance is created lazily by getInstance.
 * savePreference writes every field, getPreference reads them back, and isPreferenceExist tests
 * only for the user id key. clearPreference wipes the file and drops the instance, so the next
 * getInstance call builds a new one.
 */
package com.quavivia.myoffice.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavivia.myoffice.interfaces.IPreference;
import com.quavivia.myoffice.model.User;

public class UserPreference implements IPreference {

    /**
     * Shared instance; it stays null until the first getInstance call, and becomes null again
     * after clearPreference.
     */
    private static UserPreference userPreference;
    private static final String USER_PREFERENCE = "USER_PREFERENCE";

    /* User preference keys */
    private static final String USER_ID = "USER_ID";
    private static final String USER_NAME = "USER_NAME";
    private static final String USER_EMAIL = "USER_EMAIL";
    private static final String USER_IMG_URL = "USER_IMG_URL";
    private static final String USER_TYPE = "USER_TYPE";

    private static final String JobLocation = "JobLocation";
    private static final String Latitude = "Latitude";
    private static final String Longitude = "Longitude";
    private static final String UserLocation = "location";
    private static final String UserLocationID = "locationID";
    private Context context;
    private SharedPreferences sharedPreferences;

    private UserPreference(Context context) {
        this.context = context;
        this.sharedPreferences = this.context.getSharedPreferences(USER_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * Only the context given when the instance is created is used; later calls return the existing
     * instance and ignore their context argument.
     */
    public static UserPreference getInstance(Context context) {
        if (userPreference == null) {
            userPreference = new UserPreference(context);
        }
        return userPreference;
    }

    @Override
    public User getPreference() {
        // Each field falls back to null when its key is absent, so before any save this returns a
        // User whose fields are all null.
        User user = new User();
        user.setUserId(sharedPreferences.getString(USER_ID, null));
        user.setUserName(sharedPreferences.getString(USER_NAME, null));
        user.setUserEmail(sharedPreferences.getString(USER_EMAIL, null));
        user.setUserImage(sharedPreferences.getString(USER_IMG_URL, null));
        user.setUserType(sharedPreferences.getString(USER_TYPE, null));
        user.setLocation_name(sharedPreferences.getString(JobLocation, null));
        user.setLocation_lat(sharedPreferences.getString(Latitude, null));
        user.setLocation_long(sharedPreferences.getString(Longitude, null));
        user.setUserlocation(sharedPreferences.getString(UserLocation, null));
        user.setUserlocationID(sharedPreferences.getString(UserLocationID,null));

        return user;
    }
    @Override
    public void savePreference(Object object) {
        if (object == null) {
            throw new NullPointerException("User object is null");
        }
        // Any argument that is not a User fails here with a ClassCastException.
        User user = (User) object;

        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.putString(USER_ID, user.getUserId());
        editor.putString(USER_NAME, user.getUserName());
        editor.putString(USER_EMAIL, user.getUserEmail());
        editor.putString(USER_IMG_URL, user.getUserImage());
        editor.putString(USER_TYPE, user.getUserType());
        editor.putString(JobLocation, user.getLocation_name());
        editor.putString(Latitude, user.getLocation_lat());
        editor.putString(Longitude, user.getLocation_long());
        editor.putString(UserLocation, user.getUserLocation());
        editor.putString(UserLocationID, user.getUserlocationID());

        // commit writes the changes to disk before returning.
        editor.commit();
    }

    @Override
    public boolean isPreferenceExist() {
        // Only the user id key decides whether a saved user exists; the other keys are not
        // checked.
        if (sharedPreferences.contains(USER_ID)) {
            return true;
        }
        return false;
    }

    @Override
    public void clearPreference() {
        SharedPreferences.Editor editor = this.sharedPreferences.edit();
        editor.clear();
        editor.commit();
        // Dropping the instance makes the next getInstance call create a fresh one from the
        // context it is given.
        userPreference = null;
    }
}
