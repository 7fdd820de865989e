/*
 * Shows the student's class-test subjects as a list, loading them from a web service when a
 * connection is present and from a local SQLite cache otherwise. Online, an AsyncTask reads the
 * student id and session from shared preferences and fetches the reply in the background. Then, on
 * the UI thread, it parses the reply, replaces the studentclasstest table with the new rows and
 * fills the in-memory list. Offline, BindOfflineData reads the cached rows back into that same
 * list. Both paths attach an adapter backed by myUnitTest and a click listener that opens
 * ClassResultTestDetails for the tapped subject, so list positions and adapter positions must stay
 * aligned.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Classtest extends Fragment {
    /**
     * The student id and the session in the next field come from the MyPrefs preferences in
     * doInBackground and go into the request query string.
     */
    String id;
    String CurrentSession;
    /**
     * Backing list shared by both adapters and both click listeners; a tapped position indexes
     * straight into it, so it must hold exactly the rows the adapter shows.
     */
    private List<ClasstestChild> myUnitTest = new ArrayList<ClasstestChild>();
    ListView list;
        /**
         * Web service base taken from AppController; the service path is appended to it directly,
         * with no separator added.
         */
        String Weburl = null;

    ProgressBar progressBarshow1;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SQLiteDatabase db;
    SharedPreferences sharedpreferences;
    JsonParser jsonparser;
    JSONObject jobj;
    /**
     * Reply text written by doInBackground and read by populateList; it holds either the fetched
     * reply or the fixed error text.
     */
    String UnitTestData = null;
    AppController global;

    public Classtest()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(
                R.layout.fragment_classtest, container, false);
        getActivity().setTitle("ClassTest");
        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar)rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject(); // root object
        global = (AppController)getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        myUnitTest.clear();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);
        // Opens the app-private Studentdb database that holds the offline cache; populateList and
        // BindData later use this same handle.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        if(isInternetPresent)
        {
            new LoadClassunitJS().execute("");
        }
        else {
            // Creates the cache table if it is missing, so the select below has a table to read on
            // an offline launch before any fetch has succeeded.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentclasstest(subject_name VARCHAR(500),id VARCHAR(500));");
            Cursor cursor=db.rawQuery("Select * from studentclasstest", null);
            if(cursor==null)
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            else
            {
                // This cursor only probes the table; BindData runs its own query and reads the
                // rows.
                cursor.close();
                new BindOfflineData().BindData();
            }
        }
        return rootView;
    }
    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it, so
     * the spinner, the database rewrite, the Toast and the list binding all happen on the UI
     * thread.
     */
    private class LoadClassunitJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try{
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // A missing preference key gives null, and string concatenation then writes the
                // text null into the query.
                id = sharedpreferences.getString("idKey",null);
                CurrentSession = sharedpreferences.getString("SessionKey",null);
                // getting JSON string from URL
                String url= Weburl + "classes.asmx/GetUnitTestSubjects?id="+ id+ "&session="+CurrentSession;
                UnitTestData = jsonparser.getJSON(url);
            }catch(Exception e){
                // On failure the reply becomes plain text, which the JSON parse in populateList
                // rejects, so no rows are added and the old cache is kept.
                UnitTestData = "There's an error, that's all I know right now.. :(";
            }
            return UnitTestData;
        }
          @Override
        protected void onPreExecute()
        {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String file_url) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Order matters: populateList fills myUnitTest first, then the adapter over that
                // list and the listener that indexes it are attached.
                populateList();
                populateListView();
                registerClickCallback();
            } catch (Exception ex) {
            }
        }

        private void populateList() {
            try {
                // strip the SOAP XML wrapper around the JSON payload
                String data = UnitTestData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // The spaces left where the wrapper pieces were removed are ignored by the parser;
                // for example, a reply carrying [{"subject_name":"Maths","id":"7"}] parses to one
                // element with subject Maths and id 7.
                JSONArray jsonArray = new JSONArray(data);

                // The cache is replaced, not merged: the table is dropped and rebuilt, so it holds
                // only the latest reply's rows.
                db.execSQL("DROP TABLE IF EXISTS studentclasstest");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentclasstest(subject_name VARCHAR(500),id VARCHAR(500));");
                int n = jsonArray.length();
                for (int i = 0; i < n; i++) {
                    // Values go in by position, subject first and id second, matching the order
                    // BindData reads back with getString(0) and getString(1). A row lacking either
                    // key throws and ends the loop, and rows added before it stay in both the
                    // table and the list.
                    db.execSQL("INSERT INTO studentclasstest VALUES(?,?);", new Object[]{jsonArray.getJSONObject(i).getString("subject_name"), jsonArray.getJSONObject(i).getString("id")});

                    myUnitTest.add(new ClasstestChild(jsonArray.getJSONObject(i).getString("subject_name"), jsonArray.getJSONObject(i).getString("id")));
                }


            } catch (Exception ex) {
                // Reached for any parse or insert failure, including the fixed error text set in
                // doInBackground.
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        private void populateListView() {
            ArrayAdapter<ClasstestChild> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Position maps straight to myUnitTest because the adapter is built over that
                    // same list.
                    ClasstestChild clickedSubject = myUnitTest.get(position);
                    Intent n = new Intent(getActivity(),ClassResultTestDetails.class);
                    // The subject id and name travel to the detail screen as the Subjectid and
                    // SubjectName extras.
                    n.putExtra("Subjectid", clickedSubject.getSubjectid());
                    n.putExtra("SubjectName",clickedSubject.getSubject());
                    startActivity(n);
                }
            });
        }
        private class MyListAdapter extends ArrayAdapter<ClasstestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myUnitTest);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                // Reuses a recycled row view when the ListView supplies one and inflates a new one
                // only otherwise.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view, parent, false);
                }
                // Find the subject to work with.
                ClasstestChild currentItem = myUnitTest.get(position);

                // Fill the view
                String subjectInitial=currentItem.getSubject().substring(0,1);
                // The badge shows the first character of the subject name, so Maths gives M;
                // substring(0,1) needs a non-empty name.
                TextView txtSubject=(TextView)itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(subjectInitial);
                TextView txtHeading=(TextView)itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentItem.getSubject());
                return itemView;
            }
        }
    }
    /**
     * Offline path: refills myUnitTest from the cached table, using the same row layout and click
     * behaviour as the online path.
     */
    private class BindOfflineData
    {
        public void BindData()
        {
            Cursor cursor=db.rawQuery("Select * from studentclasstest", null);
            if(cursor != null)
            {
                // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and no adapter or listener is set.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    // Column 0 is the subject name and column 1 the id, the order in which
                    // populateList inserts them.
                    myUnitTest.add(new ClasstestChild(cursor.getString(0), cursor.getString(1)));
                    // The adapter and listener are set again for each row; every new adapter wraps
                    // the same list, so after the loop the view shows every cached row.
                    populateListView1();
                    registerClickCallback1();
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        private void populateListView1() {
            ArrayAdapter<ClasstestChild> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Sends the same extras as the online listener, so the detail screen receives
                    // identical data offline.
                    ClasstestChild clickedSubject = myUnitTest.get(position);
                    Intent n = new Intent(getActivity(),ClassResultTestDetails.class);
                    n.putExtra("Subjectid", clickedSubject.getSubjectid());
                    n.putExtra("SubjectName",clickedSubject.getSubject());
                    startActivity(n);
                }
            });
        }
        private class MyListAdapter extends ArrayAdapter<ClasstestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myUnitTest);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view, parent, false);
                }
                // Find the subject to work with.
                ClasstestChild currentItem = myUnitTest.get(position);

                // Fill the view
                String subjectInitial=currentItem.getSubject().substring(0,1);
                TextView txtSubject=(TextView)itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(subjectInitial);
                TextView txtHeading=(TextView)itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentItem.getSubject());
                return itemView;
            }
        }
    }
}
