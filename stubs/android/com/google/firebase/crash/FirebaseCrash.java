/*
 * Stand-in for Firebase Crash Reporting (com.google.firebase:firebase-crash is not served here).
 * Only the member the app calls; the message goes to the Android log.
 */
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    public static void log(String message) {
        Log.i("FirebaseCrash", message);
    }
}
