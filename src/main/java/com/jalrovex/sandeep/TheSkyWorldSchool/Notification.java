/*
 * Shows the logged-in student's notification list and a header with birthday, pending-fee and
 * new-session cards. When a connection is reported, two background tasks call the web service. One
 * fills the header cards. The other parses a JSON array, shows it, and rewrites a local SQLite
 * table. Without a connection, the list is rebuilt from that table instead. Both adapters and both
 * click handlers read the single list field myNotifications, so a row's position indexes both what
 * is drawn and what is opened. A row's type text picks its colour, its icon and the screen it
 * opens.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class Notification extends Fragment {
    /**
     * Both the online task and the offline binder set this view's adapter and item listener; only
     * one of them runs for a given onCreateView call.
     */
    ListView list;
    ProgressBar progressBarshow1;
    LinearLayout layoutBirthday,layoutPending,layoutChangeSession;
    TextView txtStudentDetails,txtNextSession,txtCurrentSession,txtPendingFeesdate,txtAmount;
    ImageView imgStudent;
    /**
     * Used by both tasks; the text its getJSON returns is treated as JSON wrapped in an XML string
     * element, which each caller strips before parsing.
     */
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Opened in onCreateView before any task starts, then used by populateList and BindData; its
     * studentnotifications table is the offline copy of the list.
     */
    SQLiteDatabase db;
    /**
     * Endpoint paths such as classes.asmx/... are appended with no separator, so this base must
     * already end with one for the built URLs to be well formed.
     */
    String Weburl = null;
    /**
     * Written by LoadNotificationJS.doInBackground on the worker thread and read by populateList
     * in onPostExecute on the main thread; AsyncTask runs onPostExecute after doInBackground
     * returns, so the read sees the finished write.
     */
    String NotificationData = null;
    SharedPreferences sharedpreferences;
    /**
     * Preference file from which both tasks read idKey, and the notification task also reads
     * SessionKey.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * Both fields are overwritten from preferences inside doInBackground; id is written by both
     * tasks, CurrentSession only by the notification task.
     */
    String id,CurrentSession;

    public Notification() {
        // Required empty public constructor
    }

    /**
     * Builds the view, wires the two header cards and picks the data source. The order of steps
     * matters: Weburl and db are set, and the list is cleared, before either task starts or
     * BindData runs, because all of them read those fields.
     */
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notification, container, false);
        list = (ListView)v.findViewById (R.id.listView2);
        progressBarshow1 = (ProgressBar)v.findViewById(R.id.progressBar);
        layoutBirthday = (LinearLayout)v.findViewById(R.id.layoutBirthday);
        txtStudentDetails = (TextView)v.findViewById(R.id.txtStudentDetails);
        txtCurrentSession = (TextView)v.findViewById(R.id.txtCurrentSession);
        txtNextSession = (TextView)v.findViewById(R.id.txtNextSession);
        layoutPending = (LinearLayout)v.findViewById(R.id.layoutPendingFee);
        layoutChangeSession = (LinearLayout)v.findViewById(R.id.layoutChangeSession);

        // Tapping the pending-fee card opens the payment web view activity; the card is only
        // visible when LoadBirthdayJS sets it so.
        layoutPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity().getApplicationContext(),Paynowwebview.class);
                startActivity(in);

            }
        });
        // Tapping the change-session card swaps in Changesession and adds the swap to the back
        // stack, so Back returns to this screen.
        layoutChangeSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Changesession cg  = new Changesession();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, cg);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        txtPendingFeesdate = (TextView)v.findViewById(R.id.txtPendingFeesdate);

        txtAmount = (TextView)v.findViewById(R.id.txtPendingFeeAmount);
        imgStudent = (ImageView)v.findViewById(R.id.imgStudent);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Notification");
        // Tints the spinner with an opaque blue ARGB value; MULTIPLY mixes it with the drawable's
        // own colours.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // The cast throws ClassCastException unless the application class is AppController.
        global = (AppController)getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Opens the database file, creating it when absent; MODE_PRIVATE limits it to this app.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myNotifications.clear();
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();
        // Both tasks start together and finish in either order. Each shows the shared spinner in
        // onPreExecute, but only the notification task hides it again.
        if (isInternetPresent) {
            new LoadBirthdayJS().execute("");
            new LoadNotificationJS().execute("");

        }
        else {

            // Creating the table first lets the select below run on a device that has never been
            // online, where no cache table would exist yet. The schema is the same one
            // populateList recreates.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentnotifications(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
            // This cursor only checks that the query runs; BindData opens its own cursor over the
            // same table.
            Cursor c = db.rawQuery("Select * from studentnotifications",null);
            // An empty table still yields a cursor, so it goes to BindData, which then adds no
            // rows and sets no adapter.
            if(c==null)
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            else {
                c.close();
                new BindOfflineData().BindData();

            }

        }

        return v;
    }

    /**
     * Fetches the notification array for the stored student id and session. Then, on the main
     * thread, it fills myNotifications, refreshes the cache table and binds the list with its
     * click routing.
     */
    private class LoadNotificationJS extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            try {

                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                id = sharedpreferences.getString("idKey",null);
                CurrentSession = sharedpreferences.getString("SessionKey",null);
                // With id 42 and session A, the request path ends in
                // GetStudentAllNotifications?session=A&id=42. A missing preference is null, which
                // string concatenation writes as the text null.
                String url_select = Weburl + "classes.asmx/GetStudentAllNotifications?session="+CurrentSession+"&id=" + id;
                NotificationData = jsonparser.getJSON(url_select);
            }
            catch (Exception e) {
                // This text is not JSON, so populateList fails to parse it and the list stays
                // empty while the cached table is left untouched.
                NotificationData = "No data Found";

            }
            // The same text is also kept in NotificationData, which populateList reads instead of
            // this return value.
            return NotificationData;
        }



        @Override
        protected void onPostExecute(String strFromDoInBg) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateList();
                populateListView();
                registerClickCallback();
            }
            catch (Exception e) {
            }

        }

        /**
         * Turns NotificationData into list rows and cache rows together. A missing key in any
         * element makes getString throw. The loop then stops, and the list and table keep only the
         * rows added before that element.
         */
        private void populateList() {

            try {
                // Each wrapper piece becomes a space. For example, the XML declaration, then the
                // opening string tag, then [{"id":"7"}], then the closing tag leaves roughly
                // [{"id":"7"}] with spaces around it, which JSONArray accepts because surrounding
                // whitespace is skipped.
                String newData = NotificationData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(newData);
                // The drop runs only after the parse above has succeeded, so an unparsable
                // response leaves the previous cache untouched.
                db.execSQL("DROP TABLE IF EXISTS studentnotifications");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentnotifications(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
                int length = jArray.length();
                for (int i = 0; i < length; i++)
                {
                    // Arguments go in the order id, DATE, TYPE, URL, Description, FileName,
                    // created_on, Heading, matching the table's column order. BindData depends on
                    // that order when it reads columns 0 to 7 by index.
                    myNotifications.add(new NotificationClass(jArray.getJSONObject(i).getString("id"),jArray.getJSONObject(i).getString("DATE"),jArray.getJSONObject(i).getString("TYPE"),jArray.getJSONObject(i).getString("URL"),jArray.getJSONObject(i).getString("Description"),
                            jArray.getJSONObject(i).getString("FileName"),jArray.getJSONObject(i).getString("created_on"),jArray.getJSONObject(i).getString("Heading")

                    ));


                    // Values are passed as bound parameters rather than spliced into the SQL, so
                    // quotes inside descriptions don't break the statement.
                    db.execSQL("INSERT INTO studentnotifications VALUES(?,?,?,?,?,?,?,?);", new Object[]{jArray.getJSONObject(i).getString("id"),jArray.getJSONObject(i).getString("DATE"),jArray.getJSONObject(i).getString("TYPE"),jArray.getJSONObject(i).getString("URL"),jArray.getJSONObject(i).getString("Description"),jArray.getJSONObject(i).getString("FileName"),jArray.getJSONObject(i).getString("created_on"),jArray.getJSONObject(i).getString("Heading")});

                }


            }
            catch (Exception e) {
            }
        }

        /**
         * The adapter wraps myNotifications itself, so rows added to that list are what the
         * ListView draws.
         */
        private void populateListView() {
            ArrayAdapter<NotificationClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Routes a tapped row by its type text to one of ten screens. A type not listed here does
         * nothing on tap.
         */
        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                {
                    // The position is valid for myNotifications because the adapter draws from
                    // this same list.
                    NotificationClass notificationValue = myNotifications.get(position);
                    String heading = notificationValue.getType();
                    // The gallery screen gets the notification id as Galleryid and the Heading
                    // field as the event name.
                    if(heading.equals("Photo Gallery")) {
                        Intent in = new Intent(getActivity(), ImageActivity.class);
                        in.putExtra("Galleryid", notificationValue.getId());
                        in.putExtra("EventName",notificationValue.getHeading());
                        startActivity(in);
                    }
                    else if(heading.equals("Homework")){
                        Intent in = new Intent(getActivity(), HomeworkDetail.class);
                        in.putExtra("UploadedDate",notificationValue.getDate());
                        in.putExtra("Heading",notificationValue.getType());
                        in.putExtra("Description",notificationValue.getDescription());
                        in.putExtra("fileattached",notificationValue.getUrl());
                        in.putExtra("filename",notificationValue.getFilename());
                        startActivity(in);
                    }
                    else if(heading.equals("Attendance")){
                        // Attendance and Messages replace this fragment without adding to the back
                        // stack, unlike the change-session card.
                        Attendance att = new Attendance();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, att);
                        ft.commit();
                    }
                    else if(heading.equals("Documents")){
                        // Documents sends the same file extras as Homework but no Heading.
                        Intent in = new Intent(getActivity(), docDetails.class);
                        in.putExtra("UploadedDate",notificationValue.getDate());
                        in.putExtra("Description",notificationValue.getDescription());
                        in.putExtra("fileattached",notificationValue.getUrl());
                        in.putExtra("filename",notificationValue.getFilename());
                        startActivity(in);
                    }
                    else if(heading.equals("Messages")){
                        Messages m = new Messages();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, m);
                        ft.commit();
                    }
                    else if(heading.equals("Announcement")){
                        Intent in = new Intent(getActivity(), HomeworkDetail.class);
                        in.putExtra("UploadedDate",notificationValue.getDate());
                        in.putExtra("Heading",notificationValue.getType());
                        in.putExtra("Description",notificationValue.getDescription());
                        in.putExtra("fileattached",notificationValue.getUrl());
                        in.putExtra("filename",notificationValue.getFilename());
                        startActivity(in);
                    }

                    else if(heading.equals("Survey")){
                        // Survey passes only the notification id.
                        Intent in = new Intent(getActivity(), OpinionPoll.class);
                        in.putExtra("id",notificationValue.getId());
                        startActivity(in);
                    }

                    else if(heading.equals("Class Test")){
                        // For both test types, the id is sent as Subjectid and the FileName field
                        // as SubjectName.
                        Intent in = new Intent(getActivity(), ClassResultTestDetails.class);
                        in.putExtra("Subjectid",notificationValue.getId());
                        in.putExtra("SubjectName",notificationValue.getFilename()) ;
                        startActivity(in);
                    }
                    else if(heading.equals("Periodic Test")){
                        Intent in = new Intent(getActivity(), PeriodicTestDetails.class);
                        in.putExtra("Subjectid",notificationValue.getId());
                        in.putExtra("SubjectName",notificationValue.getFilename()) ;
                        startActivity(in);
                    }


                    else if(heading.equals("Finance")){
                        // Finance sends the id as Feesid and the DATE field as SubmitDate.
                        Intent in = new Intent(getActivity(), FinanceDetails.class);
                        in.putExtra("Feesid",notificationValue.getId());
                        in.putExtra("SubmitDate",notificationValue.getDate()) ;
                        startActivity(in);
                    }



                }
            });
        }
        /**
         * Draws one row per notification from myNotifications, reusing recycled row views.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.notification_view, myNotifications);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // A new row is inflated only when the ListView offers no recycled view to reuse.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }
                NotificationClass currentItem = myNotifications.get(position);
                // Fill the view
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView4);
                TextView headingText = (TextView) itemView.findViewById(R.id.txtHeading);
                headingText.setText(currentItem.getType());

                // The colour and icon are chosen by exact match on the type text. A type outside
                // these ten leaves both as they were, which on a recycled row means the previous
                // row's values.
                String newHeading  = currentItem.getType();
                if(newHeading.equals("Photo Gallery")) {
                    headingText.setTextColor(Color.parseColor("#FF4000"));
                    imageView.setImageResource(R.drawable.gallerynotify);
                }
                else if(newHeading.equals("Homework")){
                    headingText.setTextColor(Color.parseColor("#865de6"));
                    imageView.setImageResource(R.drawable.ic_homework);
                }
                else if(newHeading.equals("Attendance")){
                    headingText.setTextColor(Color.parseColor("#e6336a"));
                    imageView.setImageResource(R.drawable.ic_attendance);
                }
                else if(newHeading.equals("Messages")){
                    headingText.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }

                else if(newHeading.equals("Survey")){
                    headingText.setTextColor(Color.parseColor("#F4a822"));
                    imageView.setImageResource(R.drawable.ic_survey);
                }
                else if(newHeading.equals("Documents")){
                    headingText.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_documents);
                }
                else if(newHeading.equals("Announcement")){
                    headingText.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }


                else if(newHeading.equals("Class Test")){
                    // Documents, Class Test and Periodic Test share one blue; only their icons
                    // tell them apart.
                    headingText.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_classtest);
                }
                else if(newHeading.equals("Periodic Test")){
                    headingText.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_periodictest);
                }
                else if(newHeading.equals("Finance")){
                    // This value is in the #AARRGGBB form with full alpha, so it renders the same
                    // green as Announcement's #39b54a.
                    headingText.setTextColor(Color.parseColor("#FF39b54a"));
                    imageView.setImageResource(R.drawable.ic_ruppenotify);
                }

                // Date and description are set for every row whatever the type, so recycled rows
                // never show stale text here.
                TextView dateText = (TextView) itemView.findViewById(R.id.txtDate);
                dateText.setText(currentItem.getDate());
                TextView descText = (TextView) itemView.findViewById(R.id.txtDescription);
                descText.setText(currentItem.getDescription());
                return itemView;
            }
        }

    }

    /**
     * The single list behind both adapters and both click handlers. onCreateView clears it, and
     * then exactly one path, either populateList or BindData, appends to it.
     */
    private List<NotificationClass> myNotifications = new ArrayList<NotificationClass>();
    /**
     * Rebuilds the list from the cached table when no connection is reported, with the same row
     * drawing and click routing as the online path.
     */
    private class BindOfflineData {
        public void BindData(){

            // Columns are read by index 0 to 7, relying on the CREATE TABLE order id, DATE, TYPE,
            // URL, Description, FileName, created_on, Heading.
            Cursor c = db.rawQuery("Select * from studentnotifications", null);
            if (c != null) {
                // On an empty table moveToFirst returns false and isAfterLast is true, so the loop
                // body never runs and the list gets no adapter.
                c.moveToFirst();
                while (c.isAfterLast()==false) {

                    myNotifications.add(new NotificationClass(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),
                            c.getString(5),c.getString(6),c.getString(7)

                    ));
                    // A new adapter and listener are set for every row. The last ones set stay in
                    // use and show all rows, because they read the whole shared list.
                    populateListView1();
                    registerClickCallback1();
                    c.moveToNext();
                }
                // Closed only after the loop; the cursor is not read after this point.
                c.close();
            }

        }
        private void populateListView1() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int position, long id)
                {
                    // Offline clicks route the same way as online ones, using the cached type
                    // text.
                    NotificationClass notificationValue = myNotifications.get(position);
                    String heading = notificationValue.getType();
                    if(heading.equals("Photo Gallery")) {
                        Intent in = new Intent(getActivity(), ImageActivity.class);
                        in.putExtra("Galleryid", notificationValue.getId());
                        in.putExtra("EventName",notificationValue.getHeading());
                        startActivity(in);
                    }
                    else if(heading.equals("Homework")){
                        Intent in = new Intent(getActivity(), HomeworkDetail.class);
                        in.putExtra("UploadedDate",notificationValue.getDate());
                        in.putExtra("Heading",notificationValue.getType());
                        in.putExtra("Description",notificationValue.getDescription());
                        in.putExtra("fileattached",notificationValue.getUrl());
                        in.putExtra("filename",notificationValue.getFilename());
                        startActivity(in);
                    }
                    else if(heading.equals("Attendance")){
                        Attendance att = new Attendance();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, att);
                        ft.commit();
                    }
                    else if(heading.equals("Documents")){
                        Intent in = new Intent(getActivity(), docDetails.class);
                        in.putExtra("UploadedDate",notificationValue.getDate());
                        in.putExtra("Description",notificationValue.getDescription());
                        in.putExtra("fileattached",notificationValue.getUrl());
                        in.putExtra("filename",notificationValue.getFilename());
                        startActivity(in);
                    }
                    else if(heading.equals("Messages")){
                        Messages m = new Messages();
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container, m);
                        ft.commit();
                    }

                    else if(heading.equals("Announcement")){
                        Intent in = new Intent(getActivity(), HomeworkDetail.class);
                        in.putExtra("UploadedDate",notificationValue.getDate());
                        in.putExtra("Heading",notificationValue.getType());
                        in.putExtra("Description",notificationValue.getDescription());
                        in.putExtra("fileattached",notificationValue.getUrl());
                        in.putExtra("filename",notificationValue.getFilename());
                        startActivity(in);
                    }
                    else if(heading.equals("Survey")){
                        Intent in = new Intent(getActivity(), OpinionPoll.class);
                        in.putExtra("id",notificationValue.getId());
                        startActivity(in);
                    }
                    else if(heading.equals("Class Test")){
                        Intent in = new Intent(getActivity(), ClassResultTestDetails.class);
                        in.putExtra("Subjectid",notificationValue.getId());
                        in.putExtra("SubjectName",notificationValue.getFilename()) ;
                        startActivity(in);
                    }
                    else if(heading.equals("Periodic Test")){
                        Intent in = new Intent(getActivity(), PeriodicTestDetails.class);
                        in.putExtra("Subjectid",notificationValue.getId());
                        in.putExtra("SubjectName",notificationValue.getFilename()) ;
                        startActivity(in);
                    }
                    else if(heading.equals("Finance")){
                        Intent in = new Intent(getActivity(), FinanceDetails.class);
                        in.putExtra("Feesid",notificationValue.getId());
                        in.putExtra("SubmitDate",notificationValue.getDate()) ;
                        startActivity(in);
                    }


                }
            });
        }

        /**
         * Mirrors the online adapter, including the exact-match colour table and the reuse of
         * recycled rows.
         */
        private class MyListAdapter extends ArrayAdapter<NotificationClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.notification_view, myNotifications);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Same row-recycling rule as the online adapter.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.notification_view, parent, false);
                }
                NotificationClass currentItem = myNotifications.get(position);
                // Fill the view
                ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView4);
                TextView headingText = (TextView) itemView.findViewById(R.id.txtHeading);
                headingText.setText(currentItem.getType());

                String newHeading  = currentItem.getType();
                // Same type-to-colour-and-icon table as the online adapter, so cached rows look
                // the same as fresh ones.
                if(newHeading.equals("Photo Gallery")) {
                    headingText.setTextColor(Color.parseColor("#FF4000"));
                    imageView.setImageResource(R.drawable.gallerynotify);
                }
                else if(newHeading.equals("Homework")){
                    headingText.setTextColor(Color.parseColor("#865de6"));
                    imageView.setImageResource(R.drawable.ic_homework);
                }
                else if(newHeading.equals("Attendance")){
                    headingText.setTextColor(Color.parseColor("#e6336a"));
                    imageView.setImageResource(R.drawable.ic_attendance);
                }
                else if(newHeading.equals("Messages")){
                    headingText.setTextColor(Color.parseColor("#cb293d"));
                    imageView.setImageResource(R.drawable.ic_message);
                }

                else if(newHeading.equals("Survey")){
                    headingText.setTextColor(Color.parseColor("#F4a822"));
                    imageView.setImageResource(R.drawable.ic_survey);
                }
                else if(newHeading.equals("Documents")){
                    headingText.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_documents);
                }
                else if(newHeading.equals("Announcement")){
                    headingText.setTextColor(Color.parseColor("#39b54a"));
                    imageView.setImageResource(R.drawable.ic_announcement);
                }


                else if(newHeading.equals("Class Test")){
                    headingText.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_classtest);
                }
                else if(newHeading.equals("Periodic Test")){
                    headingText.setTextColor(Color.parseColor("#4bbafa"));
                    imageView.setImageResource(R.drawable.ic_periodictest);
                }
                else if(newHeading.equals("Finance")){
                    headingText.setTextColor(Color.parseColor("#FF39b54a"));
                    imageView.setImageResource(R.drawable.ic_ruppenotify);
                }

                // As online, date and description are always set, overwriting any recycled text.
                TextView dateText = (TextView) itemView.findViewById(R.id.txtDate);
                dateText.setText(currentItem.getDate());
                TextView descText = (TextView) itemView.findViewById(R.id.txtDescription);
                descText.setText(currentItem.getDescription());
                return itemView;
            }
        }


    }

    /**
     * Fetches the student's details and shows or hides the birthday, pending-fee and new-session
     * cards from flags in the first array element.
     */
    private class LoadBirthdayJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        @Override
        protected String doInBackground(String... args) {
            try {

                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                // Overwrites the shared id field, which the notification task also writes from the
                // same preference key.
                id = sharedpreferences.getString("idKey",null);

                // With id 42, the request path ends in GetStudentDetails?id=42; the session is not
                // sent.
                String url_select = Weburl + "classes.asmx/GetStudentDetails?id=" + id;
                resultedData = jsonparser.getJSON(url_select);
            }

            catch (Exception e) {
                // This fallback is not JSON, so parsing fails in onPostExecute and all three cards
                // keep the visibility set in the layout.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute(){
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        /**
         * Reads the field resultedData, which holds the same text as the parameter. All values
         * come from element 0. If any one key is missing, getString throws before a single card is
         * updated, and the exception is swallowed.
         */
        protected void onPostExecute(String strFromDoInBg) {
            try {

                // Strips the same XML wrapper as populateList, turning each piece into a space,
                // before the JSON parse.
                String newData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jArray = new JSONArray(newData);
                // The name is set before any flag is checked, so it shows whatever the flags say.
                txtStudentDetails.setText(jArray.getJSONObject(0).getString("Name"));
                String happybirthday = jArray.getJSONObject(0).getString("Birthday");
                String feesdue = jArray.getJSONObject(0).getString("Feecoming");
                String duedate =  jArray.getJSONObject(0).getString("DueDate");
                String totalAmount =  jArray.getJSONObject(0).getString("TotalAmount");
                String newSession =  jArray.getJSONObject(0).getString("NewSessionStatus");
                String newSessionValue =  jArray.getJSONObject(0).getString("Nsession");
                String oldSession =  jArray.getJSONObject(0).getString("session");



                // Each flag is compared with the exact text Yes; any other value, including a
                // different letter case, hides that card.
                if(happybirthday.equals("Yes")) {

                    layoutBirthday.setVisibility(View.VISIBLE);
                    String image = jArray.getJSONObject(0).getString("image");

                    // The image URL is the service base plus a fixed folder plus the returned file
                    // name. Glide shows the logo drawable until the image loads, and it is bound
                    // to the application context rather than the fragment.
                    String imgurl = Weburl + "StudentInfo/StudentImages/"+image;
                    Glide.with(getActivity().getApplicationContext()).load(imgurl).placeholder(R.drawable.logo)
                            .crossFade().into(imgStudent);


                }

                else
                {

                    layoutBirthday.setVisibility(View.GONE);

                }

                if(feesdue.equals("Yes")) {

                    layoutPending.setVisibility(View.VISIBLE);

                    // The due date and amount are shown as returned, with no parsing or
                    // formatting.
                    txtPendingFeesdate.setText("Fee Due Date : "+duedate);
                    txtAmount.setText("Amount to be Paid : "+totalAmount);



                }

                else
                {

                    layoutPending.setVisibility(View.GONE);

                }

                // The card shows the current and offered session names; tapping it opens
                // Changesession through the listener set in onCreateView.
                if(newSession.equals("Yes")) {
                    layoutChangeSession.setVisibility(View.VISIBLE);
                    txtCurrentSession.setText("Selected Session : "+oldSession);
                    txtNextSession.setText("Click here to open new Session : "+newSessionValue);



                }

                else
                {

                    layoutChangeSession.setVisibility(View.GONE);

                }

            }
            catch (Exception e) {
            }

        }

    }
}
