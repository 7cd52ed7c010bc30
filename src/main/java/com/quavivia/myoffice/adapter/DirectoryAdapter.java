/*
 * Lists directory entries as cards with name, designation, phone, email and profile image, and
 * lets the user call, email or text an entry. Two lists are kept: mArrayList holds every entry as
 * given, and directory holds the entries shown. The Filter narrows directory to entries whose name
 * or designation contains the query, and an empty query restores mArrayList. Each bind sets the
 * texts, loads the image through AQuery and wires the three action icons to read entry i from
 * directory when tapped.
 */
package com.quavivia.myoffice.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.myoffice.R;
import com.quavivia.myoffice.model.DirectoryModal;

import java.util.ArrayList;
import java.util.List;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.PersonViewHolder> implements Filterable{
    private Context context;
    private Activity _activity;
    List<DirectoryModal> directory;
    /**
     * The full list every search runs against. The constructor points both this and directory at
     * the same list, so until the first filter they refer to one object.
     */
    List<DirectoryModal> mArrayList;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased like the names and designations, so matching ignores
                // case.
                String charString = charSequence.toString().toLowerCase();
                // Runs on a worker thread, so the shown list is only swapped in publishResults.
                List<DirectoryModal> shown;

                if (charString.isEmpty()) {
                    shown = mArrayList;
                } else {
                    ArrayList<DirectoryModal> filteredList = new ArrayList<>();

                    // Keeps the order of mArrayList, and an entry matching on both fields is added
                    // once; for example, the query dev matches the designation Developer. Name and
                    // designation must be non-null, or toLowerCase throws.
                    for (DirectoryModal employee : mArrayList) {
                        if (employee.getName().toLowerCase().contains(charString)
                         || employee.getDesignation().toLowerCase().contains(charString)) {
                            filteredList.add(employee);
                        }

                    }
                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list on the UI thread and redraws every row. mArrayList is
                // left untouched, so a later query again searches all entries.
                directory = (ArrayList<DirectoryModal>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public DirectoryAdapter(Context context, List<DirectoryModal> directory, Activity mActivity) {
        this.context = context;
        this.directory = directory;
        this.mArrayList=directory;
        this._activity = mActivity;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.directory_adapter_layout, viewGroup, false);
        PersonViewHolder pvh = new PersonViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(PersonViewHolder personViewHolder, int i) {
        // image, number and email must be non-null, because the image path is passed to replace
        // and the other two to equals below.
        String img= directory.get(i).image;
        String name=directory.get(i).name;
        String des=directory.get(i).designation;
        String number=directory.get(i).number;
        String fax_no=directory.get(i).another_no;
        String email=directory.get(i).email;

        personViewHolder.emp_name.setText(name);
        personViewHolder.emp_designation.setText(des);
        personViewHolder.contact_no.setText(number);
        personViewHolder.emp_email.setText(email);

        AQuery aq=new AQuery(context);
        // Tildes are removed from the stored path and the rest is appended to the img_url string
        // resource.
        aq.id(personViewHolder.img_profile).image(context.getString(R.string.img_url)+img.replace("~",""));

        // Listeners are only set for non-empty values; a recycled holder's earlier listeners are
        // cleared first. Each handler reads directory.get(i) when clicked, so it uses whatever
        // list directory holds at that moment.
        personViewHolder.img_contact.setOnClickListener(null);
        personViewHolder.img_email.setOnClickListener(null);
        personViewHolder.img_message.setOnClickListener(null);
        // Call and message both depend on the number, so an empty number leaves two icons inert,
        // while an empty email affects only img_email.
        if(!(directory.get(i).getNumber().equals(""))){
            personViewHolder.img_contact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    // Tapping the phone icon opens a dialog with no title showing the name and
                    // number. The flags let it turn the screen on, appear over the lock screen and
                    // keep the screen on while it is open.
                    final Dialog dialog= new Dialog(view.getContext());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.call_layout);
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    TextView call_ofc=(TextView)dialog.findViewById(R.id.call_ofc);
                    TextView person_name=(TextView)dialog.findViewById(R.id.person_name);
                    call_ofc.setText(directory.get(i).number);
                    person_name.setText(directory.get(i).name+":");
                    call_ofc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_CALL places the call straight away and needs the CALL_PHONE
                            // permission, hence the check below.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:"+ directory.get(i).getNumber()));
                            // Without the permission, the code asks for it with request code 10
                            // and returns, so this tap places no call. The user must tap the
                            // number again once the permission is granted. Any exception from the
                            // request is only printed.
                            if (ActivityCompat.checkSelfPermission(_activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                try {
                                    ActivityCompat.requestPermissions(_activity,new String[]{Manifest.permission.CALL_PHONE}, 10);
                            }
                               catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                return;
                            }
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException activityException) {
                                // If no app can handle the call intent, a short toast is shown
                                // instead.
                                Toast.makeText(context, "Activity is not founded", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialog.show();


                }
            });
        }

        if(!(directory.get(i).getEmail().equals(""))) {
            personViewHolder.img_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Context context = view.getContext();
                    try {
                        // Sends an ACTION_SEND intent with the address in EXTRA_EMAIL and the type
                        // text/plain, so any app that accepts plain text may handle it. If no app
                        // does, the tap does nothing.
                        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{directory.get(i).getEmail()});
                        emailIntent.setType("text/plain");
                        context.startActivity(emailIntent);
                    } catch (android.content.ActivityNotFoundException ex) {

                    }
                }
            });
        }
        if(!(directory.get(i).getNumber().equals(""))) {
            personViewHolder.img_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Context context = view.getContext();
                    try{
                        // ACTION_VIEW with a smsto: URI opens a messaging app addressed to the
                        // number; if no app is found, the exception is ignored.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + directory.get(i).getNumber()));
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ignored) {

                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // Counts the shown list, so after filtering only the matching entries are laid out.
        return directory.size();
    }


    /**
     * Looks up each view once per holder, so each bind only sets values.
     */
    public static class PersonViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView emp_name,emp_designation,contact_no,emp_email;
        ImageView img_profile,img_contact,img_message,img_email;
        View relLayout;

        PersonViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cvS);
            emp_name = (TextView) itemView.findViewById(R.id.emp_name);
            emp_designation = (TextView) itemView.findViewById(R.id.emp_designation);
            emp_email = (TextView) itemView.findViewById(R.id.emp_email);
            contact_no = (TextView) itemView.findViewById(R.id.contact_no);
            img_contact = (ImageView) itemView.findViewById(R.id.img_contact);
            img_email = (ImageView) itemView.findViewById(R.id.img_email);
            img_message = (ImageView) itemView.findViewById(R.id.img_message);
            img_profile = (ImageView) itemView.findViewById(R.id.img_profile);
            relLayout = (LinearLayout) itemView.findViewById(R.id.relLayout);

        }
    }
}
