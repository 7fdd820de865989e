/*
 * Shows the signed-in student's messages in a list, filled either from the web service or from a
 * local SQLite cache. When a connection is present, LoadMessagesJS fetches the messages off the UI
 * thread, strips the XML wrapper from the reply, parses the JSON array into myMessage and rewrites
 * the studentmessages table with the same rows. When offline, BindOfflineData reads that table
 * back into myMessage. Both paths fill the same list and bind it through their own adapter, so
 * onCreateView must set up the list view, database and service URL before either path runs.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

public class Messages extends Fragment {

    /**
     * Backing list shared by both adapters; each adapter holds this same list, so rows added
     * before setAdapter appear once the adapter is bound.
     */
    private List<Messageclass> myMessage = new ArrayList<>();
    String Weburl = null;
    String id;
    /**
     * Raw reply written by doInBackground and read later by populateList on the UI thread.
     */
    String MessageData = null;
    JSONObject jobj;
    JsonParser jsonparser;
    ListView list;
    AppController global;
    String CurrentSession;
    ProgressBar progressBarshow1;

    SQLiteDatabase db;
    SharedPreferences sharedpreferences;
    /**
     * Preferences file from which doInBackground reads the student id and session.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        list=(ListView)rootView.findViewById(R.id.listView2);
        progressBarshow1=( ProgressBar)rootView.findViewById(R.id.progressBar);
        jsonparser=new JsonParser();
        jobj=new JSONObject();

        //Setting up the Action Bar
        getActivity().setTitle("Messages");

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);

        //Calling the global Application class
        global =(AppController)getActivity().getApplicationContext();
        // Read here because doInBackground builds the request URL by appending to this base.
        Weburl=global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        myMessage.clear();

        //Intitialize the database
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        Boolean isInternetPresent;
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        isInternetPresent = cd.isConnectingToInternet();

        // Online, a fresh fetch replaces the cache; offline, only cached rows can be shown.
        if (isInternetPresent)
        {
            new LoadMessagesJS().execute("");
        }
        else
        {
            // Creating the table first means a first offline launch queries an empty table instead
            // of failing on a missing one. Column order here is the order BindData reads by index
            // 0 to 7.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + "studentmessages" + "(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
            Cursor c= db.rawQuery("Select * from "+"studentmessages", null);

            if (c==null)
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
            else
            {
                c.close();
                new BindOfflineData().BindData();
            }
        }



        return rootView;
    }

    /**
     * Reads each cached row in column order id, DATE, TYPE, URL, Description, FileName,
     * created_on, Heading into myMessage, the same order as the Messageclass constructor
     * arguments.
     */
    private class BindOfflineData {
        public void BindData(){
            Cursor c= db.rawQuery("Select * from " + "studentmessages", null);
            if (c!= null){
                // On an empty table the cursor is already after the last row, so the loop body
                // never runs and the list stays empty.
                c.moveToFirst();
                while(!c.isAfterLast()){
                    myMessage.add(new Messageclass(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4),c.getString(5),c.getString(6),c.getString(7)));
                    // A new adapter over the shared list is bound after each row, so the last
                    // binding shows every row read.
                    populateListView1();
                    c.moveToNext();
                }
                c.close();

            }
        }

        private void populateListView1() {
            MyListAdapter adapter =new MyListAdapter();
            list.setAdapter(adapter);
        }


        /**
         * Offline adapter; unlike the online one it also fills the heading, using the message type
         * in a fixed pink.
         */
        private class MyListAdapter extends ArrayAdapter<Messageclass> {
            public  MyListAdapter(){
                super(getActivity(),R.layout.message_view,myMessage);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates only when the list has no recycled row to reuse.
                if(convertView==null){
                    convertView= getActivity().getLayoutInflater().inflate(R.layout.message_view,parent,false);
                }
                //find the current message
                Messageclass currentItem=myMessage.get(position);

                ImageView imageView=(ImageView)convertView.findViewById(R.id.imageView4);
                TextView heading =(TextView)convertView.findViewById(R.id.txtHeading);
                heading.setText(currentItem.getType());
                heading.setTextColor(Color.parseColor("#FE2E64"));

                TextView date =(TextView)convertView.findViewById(R.id.txtDate);
                date.setText(currentItem.getDate());

                TextView description =(TextView)convertView.findViewById(R.id.txtDescription);
                description.setText(currentItem.getDescription());
                return convertView;
            }
        }
    }

    /**
     * Network load: the request runs in doInBackground, and view and database updates run in
     * onPreExecute and onPostExecute on the UI thread.
     */
    private class LoadMessagesJS extends AsyncTask<String, String, String> {

        /**
         * Show the progress bar before the background work starts
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        /**
         * Fetch all messages of the student from the web service
         */
        protected String doInBackground(String... args) {

            try {
                // A missing id or session gives null, and string concatenation then puts the text
                // "null" into the query.
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id =sharedpreferences.getString("idKey",null);
                CurrentSession =sharedpreferences.getString("SessionKey",null);
                // For example, session "S1" and id "15" give a request ending in
                // classes.asmx/GetStudentAllMessages?session=S1&id=15.
                String Url=Weburl+"classes.asmx/GetStudentAllMessages?session="+CurrentSession+"&id="+id;
                MessageData= jsonparser.getJSON(Url);
            } catch (Exception e) {
                // This placeholder is not JSON, so parsing in populateList throws. The list
                // stays empty and the cache is left untouched.
                MessageData="No data Found";

            }
            return MessageData;

        }
        /**
         * Hide the progress bar and show the loaded messages
         * **/
        protected void onPostExecute(String file_url) {
            // One try covers all three steps, so an exception in an earlier step skips the later
            // ones.
            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Must run before populateListView so the list is filled when the adapter is
                // bound.
                populateList();
                populateListView();
                registerClickCallback();}
            catch (Exception e)
            { }
        }


        private void populateList() {
            try {
                // The service wraps its JSON array in an XML string element. Replacing the
                // declaration, opening tag and closing tag with spaces leaves only the array text,
                // and the surrounding whitespace does not stop JSONArray from parsing it.
                String data = MessageData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray array = new JSONArray(data);
                // Reached only after the array has parsed, so every successful load starts from an
                // empty table and never duplicates rows from earlier loads.
                db.execSQL("DROP TABLE IF EXISTS " + "studentmessages");
                db.execSQL("CREATE TABLE IF NOT EXISTS " + "studentmessages" + "(id Varchar(500),DATE Varchar(500),TYPE Varchar(500),URL Varchar(500),Description Varchar(500),FileName Varchar(500),created_on VARCHAR(500),Heading VARCHAR(500));");
                for (int i=0; i<array.length();i++){
                    // Each element must carry all eight keys; a missing key throws, which ends the
                    // loop there and leaves only the earlier rows in both the list and the table.
                    myMessage.add(new Messageclass(
                            array.getJSONObject(i).getString("id"),
                            array.getJSONObject(i).getString("DATE"),
                            array.getJSONObject(i).getString("TYPE"),
                            array.getJSONObject(i).getString("URL"),
                            array.getJSONObject(i).getString("Description"),
                            array.getJSONObject(i).getString("FileName"),
                            array.getJSONObject(i).getString("created_on"),
                            array.getJSONObject(i).getString("Heading")));
                    // Values are passed as bound arguments rather than spliced into the SQL, in
                    // the column order BindData reads back.
                    db.execSQL("INSERT INTO " + "studentmessages" + " VALUES(?,?,?,?,?,?,?,?)" + ";", new Object[]{
                            array.getJSONObject(i).getString("id"),
                            array.getJSONObject(i).getString("DATE"),
                            array.getJSONObject(i).getString("TYPE"),
                            array.getJSONObject(i).getString("URL"),
                            array.getJSONObject(i).getString("Description"),
                            array.getJSONObject(i).getString("FileName"),
                            array.getJSONObject(i).getString("created_on"),
                            array.getJSONObject(i).getString("Heading")});

                }
            } catch (Exception e) {
            }
        }
        private void populateListView() {
            MyListAdapter adapter =new MyListAdapter();
            list.setAdapter(adapter);
        }

        /**
         * Items can be tapped, but a tap has no effect.
         */
        private void  registerClickCallback(){
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked, int position, long id) {
                }
            });
        }

        /**
         * Online adapter; it fills only the date and description and leaves the heading as the
         * layout defines it.
         */
        private  class MyListAdapter extends ArrayAdapter<Messageclass> {
            public  MyListAdapter(){
                super(getActivity(),R.layout.message_view,myMessage);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if(convertView==null){
                    convertView= getActivity().getLayoutInflater().inflate(R.layout.message_view,parent,false);
                }
                //find the current message
                Messageclass currentItem=myMessage.get(position);
                TextView date =(TextView)convertView.findViewById(R.id.txtDate);
                date.setText(currentItem.getDate());

                TextView description =(TextView)convertView.findViewById(R.id.txtDescription);
                description.setText(currentItem.getDescription());
                return convertView;
            }
        }
    }
}
