/*
 * Lists the academic sessions the server returns for the stored student id, marks the one stored
 * as current, and switches to the session the user taps. onCreateView reads the stored id and
 * session, opens the local database and, when a connection is present, starts LoadSessionJS. That
 * task fetches in the background, then on the UI thread parses the answer into mySession, binds an
 * adapter over that list and installs the click handler. A tap writes the chosen row's name, id,
 * class and session to shared preferences, drops the cached student tables and restarts
 * MainActivity. The database opened with the view is used by the click handler and closed in
 * onDestroyView.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Changesession extends Fragment {

    /**
     * Emptied when the view is made and filled by the load, so this list holds what the last
     * response parsed; the adapter and click handler index into it by position.
     */
    private List<sessionclass> mySession = new ArrayList<sessionclass>();
    AppController global;
    /**
     * Base web-service address from the application object; the request path is appended to it.
     */
    String Weburl = null;
    /**
     * Both are read from preferences when the view is made: id goes into the request, and
     * CurrentSession decides which row is highlighted.
     */
    String id, CurrentSession;
    /**
     * Opened in onCreateView and used by the click handler to drop cached tables.
     */
    SQLiteDatabase db;
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    JsonParser jsonparser;
    JSONObject jobj;
    /**
     * Written by the background thread and read on the UI thread by populateList; on failure it
     * holds error text, which then fails to parse.
     */
    String SessionData = null;
    ListView list;
    ProgressBar progressBarshow1;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rootView = inflater.inflate(R.layout.fragment_changesession, container, false);

        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar) rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getActivity().setTitle("Change Session");

        global = (AppController)getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        mySession.clear();

        SharedPreferences preferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        id = preferences.getString("idKey", null);
        CurrentSession = preferences.getString("SessionKey", null);

        // The database is created if it does not exist yet.
        db=getActivity().openOrCreateDatabase("Studentdb", SQLiteDatabase.OPEN_READWRITE,null);

        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0066FF"), PorterDuff.Mode.MULTIPLY);

        ConnectionDetector cd=new ConnectionDetector(getActivity());
        Boolean isInternetPresent=cd.isConnectingToInternet();
        // Offline, no request is made, so the list stays empty and only the toast tells the user
        // why.
        if(isInternetPresent){
            new LoadSessionJS().execute("");
        } else {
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

    //-----------Loading Sessions data
    private class LoadSessionJS extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... args) {

            try{
                // id goes in as it stands; a null id is concatenated as the text "null".
                String fullstringURL=Weburl+"classes.asmx/GetAllSessions?id="+id;
                SessionData = jsonparser.getJSON(fullstringURL);

            }catch (Exception e){
                // This text is not JSON, so the parse in populateList throws and its toast is
                // shown.
                SessionData = "There's an error, that's all I know right now.. :(";
            }
            return SessionData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String xml) {
            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateList();
                populateListView();
                // A response that does not parse is reported in populateList; other exceptions
                // here are swallowed.
                registerClickCallback();
            } catch (Exception e){}
        }


        private void populateList() {
            try{
                // Strips the XML declaration and the string element wrapping the JSON array; the
                // spaces left behind are whitespace the JSON parser skips.
                String data = SessionData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>"," ");
                JSONArray resultjs = new JSONArray(data);

                int count = resultjs.length();
                // Every element needs all four keys; a missing one throws and ends the loop,
                // keeping the rows added before it.
                for (int i=0; i<count;i++)
                {
                    mySession.add(new sessionclass(
                            resultjs.getJSONObject(i).getString("session"),
                            resultjs.getJSONObject(i).getString("id"),
                            resultjs.getJSONObject(i).getString("Name"),
                            resultjs.getJSONObject(i).getString("class")));
                }
            }catch (Exception e){
                Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

        private void populateListView() {
            // The adapter is backed by mySession itself, so it shows exactly what populateList
            // added.
            ArrayAdapter<sessionclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // position indexes the same list the adapter draws from, so the tapped row and
                    // the stored record match.
                    sessionclass clickedSession = mySession.get(position);
                    SharedPreferences preferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("nameKey", clickedSession.getName());
                    editor.putString("idKey", clickedSession.getId());
                    editor.putString("ClassKey", clickedSession.getstudentClass());
                    editor.putString("SessionKey", clickedSession.getSession());
                    // commit writes synchronously, so MainActivity, started below, already sees
                    // the new session and id.
                    editor.commit();

                    // Cached data belongs to the old session, so these tables are dropped; screens
                    // recreate them when loading, as ClassResultTestDetails does with CREATE TABLE
                    // IF NOT EXISTS.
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

                    Intent nextScreen = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                    // CLEAR_TOP finishes the activities above an existing MainActivity, so no
                    // screen showing the old session stays on the back stack.
                    nextScreen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(nextScreen);

                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<sessionclass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.session_view, mySession);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;

                // A recycled row view is reused; only a new one is inflated.
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.session_view, parent, false);
                }

                // Find the session to work with.
                sessionclass currentSession = mySession.get(position);

                TextView numberText = (TextView) itemView.findViewById(R.id.textView4);
                ImageView imgselection = (ImageView) itemView.findViewById(R.id.imageView6);

                numberText.setText(currentSession.getSession());
                // A null CurrentSession never equals a row's session, so then every row is drawn
                // grey and unselected.
                if (!currentSession.getSession().equals(CurrentSession)) {
                    numberText.setTextColor(Color.parseColor("#A4A4A4"));
                    imgselection.setImageResource(R.drawable.whitesession);
                } else {
                    numberText.setTextColor(Color.parseColor("#FF4000"));
                    imgselection.setImageResource(R.drawable.selected);
                }

               return itemView;
            }
        }
    }
}
