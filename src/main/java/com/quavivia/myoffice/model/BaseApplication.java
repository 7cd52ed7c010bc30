/*
 * Holds the running Application in a static field set by onCreate, so getInstance gives null
 * before then, and owns one non-cancelable progress dialog that progressON raises and progressOFF
 * lowers.
 */
package com.quavivia.myoffice.model;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;

/**
 * The app's Application class. It keeps one shared progress indicator, so repeated
 * progressON calls reuse the dialog that is already showing.
 */
public class BaseApplication extends Application
{
    private static BaseApplication instance;
    private ProgressDialog progressDialog;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void progressON(Activity activity, String message) {
        // A dialog still showing is reused and stays bound to its first activity; otherwise a new
        // one is built on the activity given.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message == null ? "Please wait..." : message);
        progressDialog.show();
    }

    public void progressOFF() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
