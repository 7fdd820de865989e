/*
 * Shows the exam types with their weightage, from the web service when a connection exists and
 * otherwise from a local SQLite table. onCreateView picks the path. Online, an AsyncTask fetches
 * text in the background. On the UI thread it then strips an XML wrapper, parses a JSON array,
 * rebuilds the studentExams table and fills myExams. Offline, BindOfflineData reads that table
 * into the same list. Both paths bind an adapter over myExams and a click listener that opens
 * ExaminationDetail with the tapped exam type, and the table written online is what the offline
 * path later reads.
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

public class Examination extends Fragment {
    /**
     * Backing list for both adapters and both click listeners, so a ListView position indexes
     * straight into it.
     */
    private List<ExaminationClass> myExams = new ArrayList<ExaminationClass>();


    ListView list;
    /**
     * Written by doInBackground and read by populateList on the UI thread once the task has
     * finished.
     */
    String ExaminationData = null;
    String Weburl = null;
    JSONObject jobj;
    JsonParser jsonparser;
    ProgressBar progressBarshow1;
    /**
     * Preference file holding the login values read under the keys "idKey" and "SessionKey".
     */
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    String id, CurrentSession;

    SQLiteDatabase db;
    AppController global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_examination, container, false);
        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar) rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Examination");
        // Multiplies the spinner drawable by an opaque ARGB colour so it shows tinted.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);
        global = ((AppController) getActivity().getApplicationContext());
        // Service paths such as classes.asmx/GetAllExams are appended to this base with no
        // separator added.
        Weburl = global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        myExams.clear();

        // Same database name that ExaminationDetail opens; this handle serves both the caching and
        // the offline read.
        db = getActivity().openOrCreateDatabase("Studentdb",
                Context.MODE_PRIVATE, null);


        ConnectionDetector con = new ConnectionDetector(
                getActivity());

        Boolean isInternetPresent = con.isConnectingToInternet();
        if (isInternetPresent) {
            new LoadExaminationJS().execute("");
        } else {
            // Created here so the select below does not fail when no online load has ever made the
            // table.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentExams(ExamType VARCHAR(500),Weightage VARCHAR(500));");
            Cursor c = db.rawQuery("Select * from studentExams", null);
            // An empty table still gives a cursor, so the else branch runs and BindData finds no
            // rows.
            if (c == null) {
                Toast.makeText(getActivity(),
                        "Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                c.close();
                new BindOfflineData().BindData();
            }

        }

        return rootView;
    }

    /**
     * Only the network fetch runs off the UI thread; parsing, database writes and view binding all
     * happen in onPostExecute.
     */
    private class LoadExaminationJS extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... args) {

            try {

                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

                id = sharedpreferences.getString("idKey", null);
                // A missing key gives null, which string concatenation puts into the URL as the
                // text "null".
                CurrentSession = sharedpreferences.getString("SessionKey", null);


                String urlpath = Weburl+"classes.asmx/GetAllExams?session=" + CurrentSession;
                ExaminationData = jsonparser.getJSON(urlpath);
            } catch (Exception e) {
                // This text is not a JSON array, so parsing in populateList fails, the list
                // stays empty and the cached table is left untouched.
                ExaminationData = "No data Found";
            }

            return ExaminationData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The spinner is hidden first; an exception from the three steps below is
                // swallowed after it.
                progressBarshow1.setVisibility(View.INVISIBLE);

                populateList();
                populateListView();
                registerClickCallback();
            } catch (Exception ex) {

            }


        }

        private void populateList() {


            try {
                String cleanjson = ExaminationData
                        .replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>",
                                " ")
                        .replace(
                                "<string xmlns=\"http://tempuri.org/\">",
                                " ")
                        .replace("</string>", " ");

                // Parsed before the table is dropped, so a response that is not a JSON array
                // throws here and the earlier cache stays.
                JSONArray jArray1 = new JSONArray(cleanjson);
                // Dropping and recreating leaves the table holding only the rows of this response.
                db.execSQL("DROP TABLE IF EXISTS studentExams");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentExams(ExamType VARCHAR(500),Weightage VARCHAR(500));");
                int length = jArray1.length();
                for (int j = 0; j < length; j++) {
                    // Each element goes to the list and the table in the same pass, so cached row
                    // order matches display order. An element missing either key throws, and the
                    // rows already inserted stay.
                    myExams.add(new ExaminationClass(jArray1.getJSONObject(j).getString("ExamType"), jArray1.getJSONObject(j).getString("Weightage")));
                    // Values bound as ExamType then Weightage, the column order that BindData
                    // reads as indexes 0 and 1.
                    db.execSQL("INSERT INTO studentExams VALUES(?,?);", new Object[]{jArray1.getJSONObject(j).getString("ExamType"), jArray1.getJSONObject(j).getString("Weightage")});
                }

            } catch (Exception e) {

            }


        }

        private class MyListAdapter extends ArrayAdapter<ExaminationClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.exam_view, myExams);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View Examview = convertView;
                // A recycled row view is reused; a new one is inflated only when none is offered.
                if (Examview == null) {
                    Examview = getActivity().getLayoutInflater().inflate(R.layout.exam_view, parent, false);
                }

                ExaminationClass currentExam = myExams.get(position);
                TextView ExamType = (TextView) Examview.findViewById(R.id.txtExaminationName);
                ExamType.setText(currentExam.getExamName());
                TextView Weightage = (TextView) Examview.findViewById(R.id.txtExamWeighatge);
                Weightage.setText(currentExam.getWeightage());

                return Examview;
            }
        }

        private void populateListView() {
            ArrayAdapter<ExaminationClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {

                        // The adapter is backed by myExams, so the clicked position is the index
                        // of the same entry.
                        ExaminationClass clickedItem = myExams.get(position);
                        Intent intent = new Intent(getActivity(), ExaminationDetail.class);
                        // Only the exam type is passed; ExaminationDetail uses it to choose which
                        // mark and grade columns to show.
                        intent.putExtra("ExamType", clickedItem.getExamName());
                        startActivity(intent);
                }
            });

        }


    }

    /**
     * Reads the cached studentExams rows into myExams and binds them the same way the online path
     * does.
     */
    private class BindOfflineData {

        public void BindData() {


            Cursor c = db.rawQuery("Select * from studentExams", null);
            if (c != null) {

                // looping through all rows and adding to list
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    // Column 0 is ExamType and column 1 is Weightage, in the order of the CREATE
                    // TABLE statement.
                    myExams.add(new ExaminationClass(c.getString(0), c.getString(1)));
                    // The adapter and listener are set again for each row over the same growing
                    // list; with no rows neither is set.
                    populateListView1();
                    registerClickCallback1();
                    c.moveToNext();
                }
                c.close();
            }


        }

        private void populateListView1() {
            ArrayAdapter<ExaminationClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<ExaminationClass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.exam_view, myExams);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.exam_view, parent, false);
                }

                ExaminationClass currentExam = myExams.get(position);
                TextView ExamType = (TextView) itemView.findViewById(R.id.txtExaminationName);
                ExamType.setText(currentExam.getExamName());
                TextView Weightage = (TextView) itemView.findViewById(R.id.txtExamWeighatge);
                Weightage.setText(currentExam.getWeightage());
                return itemView;
            }
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                        ExaminationClass clickedItem = myExams.get(position);
                        Intent intent = new Intent(getActivity(), ExaminationDetail.class);
                        intent.putExtra("ExamType", clickedItem.getExamName());
                        startActivity(intent);

                }
            });

        }


    }


}
