/*
 * Shows a student's attendance screen: name, class and photo, four attendance counts, and a list
 * of absence rows. With a connection, onCreateView starts three background tasks. Each task reads
 * the stored id from shared preferences, fetches a web-service reply, strips its XML wrapper and
 * parses the JSON array. The counts and absence rows are written to local Studentdb tables,
 * replacing earlier contents, and without a connection those tables are read back instead. The
 * fields db, myAbsentDates, Weburl and jsonparser are set in onCreateView and shared by the tasks,
 * so the tasks are started only after they are assigned.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class Attendance extends Fragment implements View.OnClickListener {


    TextView txtName, txtClass, txtvTotal, txtvPresent, txtvAbsent, txtvLeave;
    ImageView imgStudent;
    /**
     * Backs both list adapters; rows are appended by the online parse or the offline cursor, and
     * each adapter reads them by position.
     */
    private List<AttendanceClass> myAbsentDates = new ArrayList<AttendanceClass>();
    AppController global;
    /**
     * Base address for every request; the tasks append service paths and the image path to it.
     */
    String Weburl = null;
    LinearLayout progressBarLayout;
    ProgressBar webservicePG;
    SQLiteDatabase db;
    ListView list;
    public static final String MyPREFERENCES = "MyPrefs";
    JSONObject jobj;
    SharedPreferences sharedpreferences;
    Button btnFinance, btnDetails1;
    JsonParser jsonparser;
    /**
     * Raw reply from the absence-dates request, written on the background thread and parsed later
     * in populateList on the UI thread.
     */
    String Absentdates = null;
    /**
     * Overwritten by each task with the idKey preference value just before it builds its URL.
     */
    String id;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_attendance, container, false);


        txtName = (TextView) rootView.findViewById(R.id.tvname);
        txtClass = (TextView) rootView.findViewById(R.id.tvclass);
        imgStudent = (ImageView) rootView.findViewById(R.id.imageView2);
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        txtvTotal = (TextView) rootView.findViewById(R.id.txtvAttenedence);
        txtvPresent = (TextView) rootView.findViewById(R.id.txPresent);
        txtvAbsent = (TextView) rootView.findViewById(R.id.txtvabsent);
        txtvLeave = (TextView) rootView.findViewById(R.id.txtleave);
        progressBarLayout = (LinearLayout) rootView.findViewById(R.id.progressBarLayout);
        webservicePG = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        list = (ListView) rootView.findViewById(R.id.listView);

        getActivity().setTitle("Attendance");
        jsonparser = new JsonParser();
        webservicePG.setVisibility(View.INVISIBLE);
        jobj = new JSONObject();
        // Opened here so the online tasks, which write, and the offline branch, which reads, use
        // the same handle.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myAbsentDates.clear();
        webservicePG.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);

        btnFinance = (Button) rootView.findViewById(R.id.btnFinance);
        btnDetails1 = (Button) rootView.findViewById(R.id.btnDetails);
        btnFinance.setOnClickListener(this);
        btnDetails1.setOnClickListener(this);
        ConnectionDetector cd = new ConnectionDetector(getActivity());

        Boolean isInternetPresent = cd.isConnectingToInternet();
        // Chooses between fetching fresh data and showing the cached copy; for one view only one
        // of the two branches runs.
        if (isInternetPresent) {
            // Tasks are started in this order; each updates its own views when its reply is
            // handled, and only the third hides the progress bar.
            new LoadJS().execute("");
            new LoadAttendanceJS().execute("");
            new LoadAttendanceDateJS().execute("");


        } else {
            getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);


            // Tables are created first so the SELECTs below don't fail on a first run that has no
            // cache yet.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentprofileData(admission_number VARCHAR(500),admission_date VARCHAR(500),dob VARCHAR(500),Address1 VARCHAR(500),father_name VARCHAR(500),mother_name VARCHAR(500),phone_number VARCHAR(500),City VARCHAR(500),State VARCHAR(500),Session VARCHAR(500),email VARCHAR(500),transport VARCHAR(500),edustarid VARCHAR(500),gender VARCHAR(500),Photo VARCHAR(500));");
            db.execSQL("CREATE TABLE IF NOT EXISTS StudentAttendanceMain(TotalDays VARCHAR(500),PresentDays VARCHAR(500),AbsentDays VARCHAR(500),LeaveDays VARCHAR(500));");
            db.execSQL("CREATE TABLE IF NOT EXISTS StudentAttendanceDetails(Absentdate VARCHAR(500),AbsentDay VARCHAR(500));");
            Cursor c = db.rawQuery("Select * from studentprofileData", null);
            if (c.moveToFirst())
                c.getString(14);
            c.close();

            Cursor cn = db.rawQuery("Select * from StudentAttendanceMain", null);

            // An empty StudentAttendanceMain means no online load has stored counts yet, so the
            // user is asked to connect and the list stays empty.
            if (cn == null || !cn.moveToFirst()) {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            } else if (cn != null) {
                cn.moveToFirst();


                // Column order matches the insert in LoadAttendanceJS: total, present, absent,
                // leave.
                txtvTotal.setText(cn.getString(0));

                txtvPresent.setText(cn.getString(1));
                txtvAbsent.setText(cn.getString(2));
                txtvLeave.setText(cn.getString(3));

                // Absence rows are loaded only when counts exist, since both tables are filled by
                // the online tasks.
                new BindOfflineData().BindData();

            }
            cn.close();

        }
        return rootView;
    }


    @Override
    public void onClick(View v) {
        // Both buttons swap the shared fragment container and push onto the back stack, so Back
        // returns here and onCreateView runs again.
        switch (v.getId()) {
            case R.id.btnDetails:
                Profile pr = new Profile();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.fragment_container, pr);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                break;

            case R.id.btnFinance:
                Finance Fa = new Finance();
                FragmentTransaction fragmentTransaction1 = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.fragment_container, Fa);
                fragmentTransaction1.addToBackStack(null);
                fragmentTransaction1.commit();

                break;
        }
    }

    /**
     * Fetches the student's name, class, section and photo file name; it writes nothing to the
     * database, so offline mode shows none of these.
     */
    private class LoadJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        protected String doInBackground(String... urls) {
            try {

                SharedPreferences sharedPrefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedPrefs.getString("idKey", null);
                String urlString = Weburl + "Classes.asmx/GetStudentDetails?id=" + id;

                resultedData = jsonparser.getJSON(urlString);

            } catch (Exception e) {
                // This text is not JSON, so the parse in onPostExecute throws and the toast is
                // shown instead of partial data.
                resultedData = "There's an error, that's all I know right now.. :(";
            }

            return resultedData;
        }

        protected void onPreExecute() {
            // Made visible here and hidden by LoadAttendanceDateJS once the list is bound.
            webservicePG.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String strFromDoInBg) {
            try {
                // Strip the XML wrapper around the JSON payload
                String replyFinalData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // Only the first object is read; an empty array makes getJSONObject(0) throw and
                // ends in the toast.
                JSONArray json = new JSONArray(replyFinalData);
                String Class = json.getJSONObject(0).getString("course_name");
                String Section = json.getJSONObject(0).getString("section");
                // For example, course_name "5" and section "B" give "5-B".
                String ClassSection = Class + "-" + Section;
                String StudentName = json.getJSONObject(0).getString("Name");


                txtName.setText(StudentName);
                txtClass.setText(ClassSection);
                String imageName = json.getJSONObject(0).getString("image");
                // The image name from the reply is appended under StudentInfo/StudentImages/ on
                // the same base URL.
                String combinedImg = Weburl + "StudentInfo/StudentImages/" + imageName;

                // Glide shows the logo drawable until the image arrives, or keeps it if the load
                // fails.
                Glide.with(global).load(combinedImg)
                        .placeholder(R.drawable.logo)
                        .crossFade()
                        .into(imgStudent);


            } catch (Exception ex) {
                Toast.makeText(global, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the four attendance counts, shows them, and caches them as the single row of
     * StudentAttendanceMain.
     */
    private class LoadAttendanceJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        protected String doInBackground(String... urls) {
            try {
                SharedPreferences sharedPrefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedPrefs.getString("idKey", null);
                String urlString = Weburl + "Classes.asmx/GetStudentAttendance?id=" + id + "&&session=";

                resultedData = jsonparser.getJSON(urlString);

            } catch (Exception e) {
                resultedData = "There's an error, that's all I know right now.. :(";
            }

            return resultedData;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(String strFromDoInBg) {
            try {
                String ActiveStudent;
                String PresentStudent = null;
                String AbsentStudent = null;
                String LeaveStudent = null;
                String replyFinalData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray json = new JSONArray(replyFinalData);
                // Keys are read from the first array object only; a missing key throws before any
                // view or table changes.
                ActiveStudent = json.getJSONObject(0).getString("ActiveStudent");
                PresentStudent = json.getJSONObject(0).getString("PresentStudent");
                AbsentStudent = json.getJSONObject(0).getString("AbsentStudent");
                LeaveStudent = json.getJSONObject(0).getString("LeaveStudent");

                txtvTotal.setText(ActiveStudent);
                txtvPresent.setText(PresentStudent);
                txtvAbsent.setText(AbsentStudent);
                txtvLeave.setText(LeaveStudent);

                // Dropping and recreating keeps the table at exactly one row, the latest reply,
                // which the offline branch reads with moveToFirst.
                db.execSQL("DROP TABLE IF EXISTS StudentAttendanceMain");
                db.execSQL("CREATE TABLE IF NOT EXISTS StudentAttendanceMain(TotalDays VARCHAR(500),PresentDays VARCHAR(500),AbsentDays VARCHAR(500),LeaveDays VARCHAR(500));");
                // Bound arguments keep quotes inside the values from breaking the statement.
                db.execSQL("INSERT INTO StudentAttendanceMain VALUES(?,?,?,?);",
                        new Object[]{ActiveStudent, PresentStudent, AbsentStudent, LeaveStudent});


            } catch (Exception ex) {
                Toast.makeText(global, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Fetches the absence rows, fills myAbsentDates and the StudentAttendanceDetails cache, then
     * binds the list.
     */
    private class LoadAttendanceDateJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        protected String doInBackground(String... urls) {
            try {

                SharedPreferences sharedPrefs = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedPrefs.getString("idKey", null);
                String urlString = Weburl + "classes.asmx/GetStudentAttendanceDates?id=" + id +
                        "&&session=";

                // Stored in the shared field rather than a local, because populateList reads it
                // after doInBackground returns.
                Absentdates = jsonparser.getJSON(urlString);

            } catch (Exception e) {
                Absentdates = "There's an error, that's all I know right now.. :(";
            }

            return Absentdates;
        }

        protected void onPreExecute() {

        }

        protected void onPostExecute(String strFromDoInBg) {
            try {

                // populateList catches its own errors, so the adapter is still set and the
                // progress bar still hidden when the reply fails to parse; the list then shows
                // whatever rows were added before the failure.
                populateList();
                populateListView();
                registerClickCallback();

                webservicePG.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);


            } catch (Exception ac) {

            }

        }

        /**
         * Parses the reply and, for each object in reply order, adds one row to the list and one
         * to the table.
         */
        private void populateList() {

            try {

                String replyFinalData = Absentdates.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");

                JSONArray json = new JSONArray(replyFinalData);

                // The table is replaced only after the reply parses as an array, so a reply that
                // is not JSON leaves the previous cache in place.
                db.execSQL("DROP TABLE IF EXISTS StudentAttendanceDetails");
                db.execSQL("CREATE TABLE IF NOT EXISTS StudentAttendanceDetails(Absentdate VARCHAR(500),AbsentDay VARCHAR(500));");
                for (int i = 0; i < json.length(); i++) {

                    // "date" becomes the first field and "absentDate" the second; e.g.
                    // {"date":"A","absentDate":"B"} shows A in txtAbsentdates and B in
                    // txtAbsentday.
                    myAbsentDates.add(new AttendanceClass(json.getJSONObject(i).getString("date"), json.getJSONObject(i).getString("absentDate")));

                    // Same value order as the list row, so the offline read rebuilds identical
                    // rows.
                    db.execSQL("INSERT INTO StudentAttendanceDetails VALUES(?,?);",
                            new Object[]{json.getJSONObject(i).getString("date"),
                                    json.getJSONObject(i).getString("absentDate")});


                }


            } catch (Exception ex) {
                Toast.makeText(global, "Check Internet Connection", Toast.LENGTH_LONG).show();
            }


        }


        private void populateListView() {
            // Built after populateList has run, so the first layout already sees every parsed row.
            ArrayAdapter<AttendanceClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
        }

        private class MyListAdapter extends ArrayAdapter<AttendanceClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.item_view, myAbsentDates);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                // convertView is a row the ListView recycles; inflating only when it is null
                // avoids a new layout on every scroll.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.item_view, parent, false);
                }

                // Find the list item
                AttendanceClass currentItem = myAbsentDates.get(position);


                // Both texts are set on every call because a recycled row still holds another
                // position's values.
                TextView txtAbsentdates = (TextView) itemView.findViewById(R.id.txtAbsentdates);
                txtAbsentdates.setText(currentItem.getAbsentdates());


                TextView txtAbsentDay = (TextView) itemView.findViewById(R.id.txtAbsentday);
                txtAbsentDay.setText(currentItem.getAbsentDay());


                return itemView;
            }
        }


    }

    /**
     * Rebuilds the absence list from the cached table when offline, with the same row layout as
     * the online adapter.
     */
    private class BindOfflineData {
        public void BindData() {
            Cursor cl = db.rawQuery("Select * from StudentAttendanceDetails", null);
            if (cl == null) {
                return;
            }
            if (cl != null) {
                // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
                // body never runs and no adapter is set.
                cl.moveToFirst();
                while (!cl.isAfterLast()) {

                    // Column 0 holds the "date" value and column 1 the "absentDate" value, as
                    // inserted in populateList.
                    myAbsentDates.add(new AttendanceClass(cl.getString(0), cl.getString(1)));

                    // The adapter is set again after each row, so after the last pass it covers
                    // the full list.
                    populateListView1();
                    registerClickCallback1();
                    cl.moveToNext();

                }
                // Closed after the loop; the adapters read myAbsentDates, not the cursor.
                cl.close();

            }
        }

        private void populateListView1() {
            ArrayAdapter<AttendanceClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
        }

        private class MyListAdapter extends ArrayAdapter<AttendanceClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.item_view, myAbsentDates);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.item_view, parent, false);
                }

                // Find the list item
                AttendanceClass currentItem = myAbsentDates.get(position);

                // Set on every call, as in the online adapter, because recycled rows keep old
                // text.
                TextView txtAbsentdates = (TextView) itemView.findViewById(R.id.txtAbsentdates);
                txtAbsentdates.setText(currentItem.getAbsentdates());


                TextView txtAbsentDay = (TextView) itemView.findViewById(R.id.txtAbsentday);
                txtAbsentDay.setText(currentItem.getAbsentDay());


                return itemView;
            }
        }
    }
}
