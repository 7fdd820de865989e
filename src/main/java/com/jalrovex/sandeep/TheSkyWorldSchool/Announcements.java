/*
 * Shows the student's announcements in a list, fetched from the web service when the device is
 * online and otherwise read back from the studentAnnouncement table in the local Studentdb
 * database. Online, LoadAnnouncementsJS reads the stored id and session from preferences and
 * fetches on a background thread. Back on the main thread it strips the XML wrapper, parses the
 * JSON array, fills myHomework and rewrites the cache table with the same rows. Offline,
 * BindOfflineData reads that table into myHomework in the same column order. Both paths back their
 * adapter with myHomework itself and open HomeworkDetail with the tapped item's fields.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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

public class Announcements extends Fragment  {
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    /**
     * Shared by the online and offline paths and handed to each adapter without copying, so a list
     * position is always an index into this list.
     */
    private List<Homeworkclass> myHomework = new ArrayList<Homeworkclass>();
    ListView list;
    /**
     * Raw response text written by doInBackground and read afterwards by populateList; it stays
     * null until a request runs.
     */
    String Homeworkdata = null;

    ProgressBar progressBarshow1;
    JSONObject jobj;
    JsonParser jsonparser;
    AppController global;
    /**
     * Base address from AppController; the endpoint path is appended to it directly, with no
     * separator added between them.
     */
    String Weburl = null;
    /**
     * Filled from preferences inside doInBackground, just before the request URL is built.
     */
    String id,CurrentSession;
    SQLiteDatabase db;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_announcements, container, false);
        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar) rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        getActivity().setTitle("Announcements");
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        myHomework.clear();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        // The same Studentdb database holds the offline cache that populateList rewrites and
        // BindData reads.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // The connectivity result alone picks the path: a network fetch, or the cached table with
        // no fetch at all.
        Boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        if (isInternetPresent) {
            // The string argument is never read by doInBackground.
            new LoadAnnouncementsJS().execute("");
        }else{

            // Created if missing so the select below does not fail when the device is offline and
            // no fetch has ever filled the cache; an empty table just gives an empty list.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentAnnouncement(assignment_date VARCHAR(500),assignment VARCHAR(500),ImageUrl VARCHAR(500),type VARCHAR(500),homework_Image VARCHAR(500));");
            Cursor cur1 = db.rawQuery("Select * from studentAnnouncement", null);
            // The toast appears only for a null cursor; otherwise this cursor is closed unused and
            // BindData runs its own query.
            if(cur1==null){
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }else{
                cur1.close();
                new BindOfflineData().BindData();
            }
        }


        return rootView;
    }

    private class LoadAnnouncementsJS extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args) {
            try {

                // Reset so that a failed request cannot leave an earlier response behind for
                // populateList.
                Homeworkdata = null;

                // The stored id and session are read at request time, so a child switched on
                // another screen is picked up on the next load.
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey", null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);

                String Methodname = "GetStudentAnnouncements";
                String newURL = "";

                // With id "12" and session "S1" the path ends in
                // "Classes.asmx/GetStudentAnnouncements?id=12&session=S1". Values are not
                // URL-encoded, and a missing preference is concatenated as the text "null".
                newURL = Weburl +  "Classes.asmx/"  + Methodname + "?" + "id=" + id + "&" + "session=" + CurrentSession ;

                Homeworkdata = jsonparser.getJSON(newURL);


            } catch (Exception e) {
                // This text is not JSON, so populateList throws on it and quietly leaves the
                // list and the cache unchanged.
                Homeworkdata = "There's an error, that's all I know right now.. :(";
            }

            return Homeworkdata;
        }


        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String unused) {
            try {
                // Hidden first so the spinner goes away even if a later step throws; the catch
                // below discards any such failure silently.
                progressBarshow1.setVisibility(View.INVISIBLE);

                // Order matters: the list is filled before the adapter is built over it, and the
                // click listener reads the same list.
                populateList();
                populateListView();
                registerClickCallback();
            }catch (Exception e){

            }

        }

        private void populateList() {
            try{
                // The service wraps JSON in an XML string element; each wrapper piece becomes a
                // space. For example, an XML declaration followed by the string element around
                // [{...}] becomes "  [{...}] ", which JSONArray parses because surrounding
                // whitespace is allowed.
                String Myjsonresult = Homeworkdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // A parse failure jumps to the catch before the table is dropped, so the previous
                // cache survives a bad response.
                JSONArray jarray = new JSONArray(Myjsonresult);

                // Recreate the offline cache table
                db.execSQL("DROP TABLE IF EXISTS studentAnnouncement");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentAnnouncement(assignment_date VARCHAR(500),assignment VARCHAR(500),ImageUrl VARCHAR(500),type VARCHAR(500),homework_Image VARCHAR(500));");

                // Each element must carry all five keys. getString throws on a missing one, ending
                // the loop with the earlier rows already in both the list and the freshly emptied
                // table.
                for (int i = 0; i < jarray.length(); i++) {
                    myHomework.add(
                            new Homeworkclass(jarray.getJSONObject(i).getString("assignment_date"),
                                    jarray.getJSONObject(i).getString("assignment"),
                                    jarray.getJSONObject(i).getString("ImageUrl"),
                                    jarray.getJSONObject(i).getString("type"),
                                    jarray.getJSONObject(i).getString("homework_Image")));
                    // Bound arguments in the table's column order, which is also the constructor's
                    // order; BindData relies on this when it reads columns 0 to 4.
                    db.execSQL("INSERT INTO studentAnnouncement VALUES(?,?,?,?,?);", new Object[]{jarray.getJSONObject(i).getString("assignment_date"), jarray.getJSONObject(i).getString("assignment"), jarray.getJSONObject(i).getString("ImageUrl"), jarray.getJSONObject(i).getString("type"), jarray.getJSONObject(i).getString("homework_Image")});

                }

            }catch (Exception e){

            }

        }

        private void populateListView() {
            // The adapter keeps a reference to myHomework, so rows reflect whatever the list holds
            // when it is drawn.
            ArrayAdapter<Homeworkclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Each row shows only the date and description; the other fields are carried to the detail
         * screen on click.
         */
        private class MyListAdapter extends ArrayAdapter<Homeworkclass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.announcement_view, myHomework);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    // Inflated against the parent for layout parameters but not attached, since
                    // the ListView attaches the row itself.
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.announcement_view, parent, false);
                }

                // Find the announcement to work with.
                Homeworkclass current = myHomework.get(position);

                // Fill the view
                TextView Date = (TextView) itemView.findViewById(R.id.txtDate);
                Date.setText(current.getHomeworkDate());

                TextView txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
                txtDescription.setText(current.getHomeworkDescription());

                return itemView;
            }
        }


        private void registerClickCallback() {
            //clickListener
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // The position matches the adapter's because both read the same myHomework
                    // list.
                    Homeworkclass clickedItem = myHomework.get(position);

                   Intent intent = new Intent(getActivity(), HomeworkDetail.class);
                    Bundle extras = new Bundle();
                    extras.putString("UploadedDate", clickedItem.getHomeworkDate());
                    extras.putString("Heading", clickedItem.getHeading());
                    extras.putString("Description", clickedItem.getHomeworkDescription());
                    extras.putString("fileattached", clickedItem.getAttachedFile());
                    extras.putString("filename", clickedItem.getfilename());
                    intent.putExtras(extras);

                    startActivity(intent);
                }
            });

        }
    }

    /**
     * Rebuilds the list from the studentAnnouncement cache when offline; its adapter and click
     * handling mirror the online ones.
     */
    private class BindOfflineData {
        public void BindData() {
            Cursor cur;
            cur = db.rawQuery("Select * from studentAnnouncement", null);
            if (cur != null) {
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // body never runs and the list gets no adapter or listener.
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    // Columns are read by position in the table's declared order: assignment_date,
                    // assignment, ImageUrl, type, homework_Image.
                    myHomework.add(new Homeworkclass(cur.getString(0), cur.getString(1),cur.getString(2), cur.getString(3),cur.getString(4)));
                    // Runs once per row, so the adapter and listener are replaced after each row
                    // is added; the last call leaves one adapter over the whole list.
                    populateListView1();
                    registerClickCallback1();
                    cur.moveToNext();
                }
                cur.close();
            }
        }
        private void populateListView1() {
            ArrayAdapter<Homeworkclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Same row layout and binding as the online adapter, so cached and fetched rows look
         * alike.
         */
        private class MyListAdapter extends ArrayAdapter<Homeworkclass> {
            public MyListAdapter() {
                super(getActivity(), R.layout.announcement_view, myHomework);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Make sure we have a view to work with (may have been given null)
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.announcement_view, parent, false);
                }

                // Find the announcement to work with.
                Homeworkclass current = myHomework.get(position);

                // Fill the view
                TextView Date = (TextView) itemView.findViewById(R.id.txtDate);
                Date.setText(current.getHomeworkDate());

                TextView txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
                txtDescription.setText(current.getHomeworkDescription());

                return itemView;
            }
        }


        /**
         * Passes the same extras keys as the online listener, so HomeworkDetail receives cached
         * items the same way.
         */
        private void registerClickCallback1() {
            //clickListener
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    Homeworkclass clickedItem = myHomework.get(position);

                    Intent intent = new Intent(getActivity(), HomeworkDetail.class);
                    Bundle extras = new Bundle();
                    extras.putString("UploadedDate", clickedItem.getHomeworkDate());
                    extras.putString("Heading", clickedItem.getHeading());
                    extras.putString("Description", clickedItem.getHomeworkDescription());
                    extras.putString("fileattached", clickedItem.getAttachedFile());
                    extras.putString("filename", clickedItem.getfilename());
                    intent.putExtras(extras);

                    startActivity(intent);
                }
            });

        }
    }


}
