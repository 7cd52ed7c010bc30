/*
 * Shows a title-less dialog that lets the user share a birthday greeting through the system
 * chooser, optionally with a photo attached. The photo is whatever path HomeFragmentNew.imagePath
 * holds when send is tapped. The picture button opens a list that either starts the camera or
 * gallery from the host activity, with request codes 1 and 2, or clears that path. Results of
 * those launches go to the host activity, so this dialog only starts them. The current user is
 * read from UserPreference when the dialog is created, and that user's name goes into the subject
 * line.
 */
package com.quavivia.myoffice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.quavivia.myoffice.R;
import com.quavivia.myoffice.fragment.HomeFragmentNew;
import com.quavivia.myoffice.model.User;
import com.quavivia.myoffice.preference.UserPreference;

import java.io.File;

public class MessageDialog extends Dialog {

    /**
     * File given to the camera as its output target; being static it can be reached without this
     * dialog instance, and it is reassigned each time "Take Photo" is chosen.
     */
    public static File f;
    User user;
    AlertDialogManager alert = new AlertDialogManager();
    /**
     * Host activity; camera and gallery requests are started from it, so their results reach its
     * onActivityResult rather than this dialog.
     */
    public Activity activity;
    private ImageButton select_image;
    private Context context;

    public MessageDialog() {
        super(null);
    }

    public MessageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;

    }

    public MessageDialog(Activity activity, String message) {
        super(activity);
        this.activity = activity;
        this.context = activity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.message_dialog);
        // The share handler reads the user name from this field on each click, so it must be
        // loaded before the send button can be tapped.
        user = UserPreference.getInstance(context).getPreference();
        Button share = (Button) findViewById(R.id.send_button);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Birthday Wishes from " + user.getUserName());
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Wish you a very happy Birthday");

                // A removed photo leaves an empty path, which means no attachment
                if (HomeFragmentNew.imagePath != null && !HomeFragmentNew.imagePath.isEmpty()) {
                    Uri uri = Uri.fromFile(new File(HomeFragmentNew.imagePath));
                    shareIntent.setType("*/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                } else {
                    shareIntent.setType("text/plain");
                    context.startActivity(Intent.createChooser(shareIntent, "Share via"));
                }
            }
        });

        select_image = (ImageButton) findViewById(R.id.selectPicture);

        select_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Remove Photo", "Cancel"};

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Add Photo!");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (options[item].equals("Take Photo")) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Every capture targets the same temp.jpg at the root of external
                            // storage, so a new photo overwrites the previous one.
                            f = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
                            // Request code 1 marks a camera capture and 2 a gallery pick in the
                            // host activity's result handling.
                            activity.startActivityForResult(intent, 1);
                        } else if (options[item].equals("Choose from Gallery")) {
                            Log.w(">>>>>>>>>>>>>>", "gallery intent1");
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            Log.w(">>>>>>>>>>>>>>", "gallery intent2");
                            activity.startActivityForResult(intent, 2);
                            Log.w(">>>>>>>>>>>>>>", "gallery intent3");

                        } else if (options[item].equals("Cancel")) {
                            dialog.dismiss();
                        } else if (options[item].equals("Remove Photo")) {
                            // An item list in an AlertDialog closes itself on selection, so this
                            // branch needs no dismiss; the empty path takes effect on the next
                            // send.
                            HomeFragmentNew.imagePath = "";
                        }
                    }
                });
                builder.show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
