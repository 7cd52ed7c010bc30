package com.quavivia.myoffice.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a titled message with an OK button that closes it. The status flag tells a success
 * message from an error one; both look the same.
 */
public class AlertDialogManager
{
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void showAlertDialogNew(Context context, String title, String message, Boolean status) {
        showAlertDialog(context, title, message, status);
    }
}
