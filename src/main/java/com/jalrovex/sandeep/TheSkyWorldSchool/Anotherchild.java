/*
 * Lets the user switch between the children tied to the stored account. It fetches the child list
 * from the web service and marks the row whose id equals the stored idKey as selected. Tapping a
 * row writes that child's name, id, class and session to preferences, drops the cached tables in
 * Studentdb and restarts MainActivity, so later screens load for the new child. Offline it shows
 * only a toast and an empty list.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

public class Anotherchild extends Fragment  {
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    /**
     * Filled by populateList and handed to the adapter without copying, so click positions index
     * into it.
     */
    private List<sessionclass> myusers = new ArrayList<sessionclass>();
    ListView list;
    String SessionData = null;

    ProgressBar progressBarshow1;
    JSONObject jobj;
    JsonParser jsonparser;
    AppController global;
    String Weburl = null;
    /**
     * id is both the request parameter and the value each row is compared with to mark the current
     * child.
     */
    String id,CurrentSession,Currentid;
    SQLiteDatabase db;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anotherchild, container, false);
        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar) rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getActivity().setTitle("Switch User");
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        myusers.clear();
        // Read on the main thread before the task starts, so doInBackground and getView see these
        // values already set.
        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        id = sharedpreferences.getString("idKey", null);
        CurrentSession = sharedpreferences.getString("SessionKey", null);
        Currentid = sharedpreferences.getString("idKey", null);

        // Kept open for the table drops done on a row tap, and closed in onDestroyView.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();

        if(isInternetPresent){
            new LoadUsers().execute("");
        }else{
            // No adapter is set on this path, so the list stays empty.
            progressBarshow1.setVisibility(View.INVISIBLE);
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    /** The database handle opened with the view is closed with it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        db.close();
    }

    private class LoadUsers extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {
                String Methodname = "AllChildDetails";
                String newURL = "";

                // Only the id is sent; with id "12" the path ends in
                // "classes.asmx/AllChildDetails?id=12".
                newURL = Weburl +  "classes.asmx/"  + Methodname +"?" +  "id=" +  id;

                SessionData = jsonparser.getJSON(newURL);

            } catch (Exception e) {
                // Not JSON, so the parse in populateList fails and the list stays empty.
                SessionData = "There's an error, that's all I know right now.. :(";
            }

            return SessionData;
        }


        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String unused) {
            // Any exception here, including a null SessionData, is discarded and leaves the
            // spinner hidden.
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateList();
                populateListView();
                registerClickCallback();
            }catch (Exception e){

            }

        }

        private void populateList() {
            try{
                // The same wrapper stripping as the announcements screen: the XML declaration and
                // string element become spaces around the JSON array.
                String Myjsonresult = SessionData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jarray = new JSONArray(Myjsonresult);

                // Each element needs session, id, Name and class; a missing key stops the loop
                // with the earlier children already listed.
                for (int i = 0; i < jarray.length(); i++) {
                    myusers.add(
                            new sessionclass(jarray.getJSONObject(i).getString("session"),
                                    jarray.getJSONObject(i).getString("id"),
                                    jarray.getJSONObject(i).getString("Name"),
                                    jarray.getJSONObject(i).getString("class")));

                }



            }catch (Exception e){

            }

        }

        private void populateListView() {
            ArrayAdapter<sessionclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<sessionclass> {
            public MyListAdapter() {
                // Backed by myusers itself, so rows and click positions agree.
                super(getActivity(), R.layout.studentviews, myusers);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.studentviews, parent, false);
                }

                // Find the user to work with.
                sessionclass current = myusers.get(position);

                // Fill the view
                TextView Name = (TextView) itemView.findViewById(R.id.txtName);
                Name.setText(current.getName());

                TextView textview6 = (TextView) itemView.findViewById(R.id.textview6);

                // Compares with the fragment's stored id. With idKey "12", the row whose id is
                // "12" turns orange with "-Selected" and every other row is grey.
                if  (!current.getId().equals(id)) {
                    Name .setTextColor(Color.parseColor("#A4A4A4"));
                    textview6 .setTextColor(Color.parseColor("#A4A4A4"));
                    // Cleared because rows are reused through convertView; without it a recycled
                    // row that once showed "-Selected" would keep that text.
                    textview6.setText("");
                }else {
                    textview6 .setTextColor(Color.parseColor("#FF4000"));
                    textview6.setText("-Selected");
                    Name .setTextColor(Color.parseColor("#FF4000"));
                }

                return itemView;
            }
        }


        private void registerClickCallback() {
            //clickListener
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // The long id parameter shadows the fragment's id field here and is not used.
                    sessionclass clickedItem = myusers.get(position);

                    SharedPreferences.Editor editor = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                    editor.putString("nameKey", clickedItem.getName());
                    editor.putString("idKey", clickedItem.getId());
                    editor.putString("ClassKey", clickedItem.getstudentClass());
                    editor.putString("SessionKey", clickedItem.getSession());
                    // commit writes synchronously, so the new child's keys are stored before
                    // MainActivity starts and reads them.
                    editor.commit();
                     // Drops the cached tables of the previous child so offline screens cannot
                     // show that child's data.
                     db.execSQL("DROP TABLE IF EXISTS StudentAttendanceMain");
                    db.execSQL("DROP TABLE IF EXISTS StudentAttendanceDetails");
                    db.execSQL("DROP TABLE IF EXISTS StudentClasstestDetails");
                    db.execSQL("DROP TABLE IF EXISTS studentclasstest");
                    db.execSQL("DROP TABLE IF EXISTS studentDocuments");
                    db.execSQL("DROP TABLE IF EXISTS StudentExamsDetails");
                    db.execSQL("DROP TABLE IF EXISTS StudentFinance");
                    db.execSQL("DROP TABLE IF EXISTS studenthomework");
                    db.execSQL("DROP TABLE IF EXISTS studentprofileData");
                    db.execSQL("DROP TABLE IF EXISTS studentAnnouncement");
                    // With CLEAR_TOP, if MainActivity is already in the task, the activities above
                    // it are finished, so screens showing the previous child are removed.
                    Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(intent);
                }
            });

        }
    }
}
