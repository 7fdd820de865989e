/*
 * Shows a list of gallery events. When the device is online it fetches them from the web service;
 * when it is not, it reads them from the local SQLite table studentGallery. Online, LoadGalleryJS
 * fetches the JSON off the main thread. Back on the main thread it parses the JSON, rewrites the
 * table, fills myGallery, binds the ListView and makes each row open ImageActivity. Offline,
 * BindOfflineData fills the same myGallery from the table, and tapping a row only shows a toast.
 * Both paths share db, myGallery and list, so onCreateView sets them before either path starts.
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

public class Gallery extends Fragment {
    SQLiteDatabase db;
    String Weburl=null,GalleryData;
    String CurrentSession,id;
    ListView list;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    AppController global;
    /**
     * Backing list for every adapter in this fragment. Both the online and offline paths append to
     * it, and getView and the click handlers index into it by the row position.
     */
    private List<galleryClass> myGallery = new ArrayList<galleryClass>();
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_gallery, container, false);
        list=(ListView)view.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar)view.findViewById(R.id.progressBar);
        jsonparser=new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Gallery");
        global = (AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();

        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);


        // Opens the same Studentdb database that Holidays and Homework open, so the cached
        // studentGallery table outlives this fragment.
        db=getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myGallery.clear();

            // The connection check alone picks the path: a network fetch that also refreshes the
            // cache, or a read of whatever the cache already holds.
            if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
                new LoadGalleryJS().execute(new String[] { "" });
            }
            else{
                // Creating the table when it is missing lets the select below run on a first
                // offline start, where it returns zero rows instead of failing on a missing table.
                db.execSQL("CREATE TABLE IF NOT EXISTS studentGallery(uploadedDate VARCHAR(500),event_heading VARCHAR(500),id VARCHAR(500));");
                Cursor c=db.rawQuery("Select * from studentGallery", null);
                if(c==null){
                    Toast t=Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_LONG);
                    t.show();
                }
                else {
                    // This cursor only probes the table, so it is closed at once; BindData runs
                    // its own query.
                    c.close();
                    new BindOfflineData().BindData();
                }

            }
        return view;
    }

    private class LoadGalleryJS extends AsyncTask<String,String, String> {
        protected void onPreExecute(){
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        @Override
        protected String doInBackground(String... args) {
            try {
                // The saved student id and session are read on each fetch. If either key was never
                // saved, getString returns null and the URL carries the text "null".
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey",null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);
                String jsonURL = Weburl+"classes.asmx/GetAllEvents?session="+CurrentSession+"&id="+id;

                // The result goes into the GalleryData field, which populateList reads; the value
                // returned to onPostExecute is ignored.
                GalleryData = jsonparser.getJSON(jsonURL);
            }
            catch (Exception e)
            {
                // This text is not a JSON array, so the parse in populateList throws, the
                // exception is swallowed and the list stays empty.
                GalleryData="No Data Found";
            }
            return GalleryData;
        }
        /**
         * Runs on the main thread after the fetch. The list must be filled before the adapter is
         * built so the adapter sees the rows, and any exception here leaves the list as it is.
         */
        protected void onPostExecute(String string) {

            try{
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateList();
                populateListView();
                registerClickCallback();

            }
            catch (Exception e){

            }
        }
        /**
         * The service wraps the JSON array in an XML string element. Each wrapper piece is
         * replaced with a space, so a payload such as <string ...>[{...}]</string> becomes "
         * [{...}] ", which JSONArray parses because leading whitespace is skipped.
         */
        private void populateList() {
            try{
                // Strip the XML wrapper around the JSON payload
                String data = GalleryData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">"," ").replace("</string>"," ");

                JSONArray jarry=new JSONArray(data);

                int jar_length =jarry.length();
                // The old cache is dropped only after the parse above succeeds, so a bad response
                // leaves the previous rows in place for offline use.
                db.execSQL("DROP TABLE IF EXISTS studentGallery");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentGallery(uploadedDate VARCHAR(500),event_heading VARCHAR(500),id VARCHAR(500));");

                for(int i=0;i<jar_length;i++)
                {
                    // Each element is written to the cache and added to the list. If an element
                    // lacks one of the three keys, getString throws, the loop stops, and the rows
                    // before it stay both in the table and in the list.
                    db.execSQL("INSERT INTO studentGallery VALUES(?,?,?);", new Object[]{jarry.getJSONObject(i).getString("uploadedDate"),jarry.getJSONObject(i).getString("event_heading"),jarry.getJSONObject(i).getString("id")});

                    myGallery.add(new galleryClass(jarry.getJSONObject(i).getString("uploadedDate"),jarry.getJSONObject(i).getString("event_heading"),
                            jarry.getJSONObject(i).getString("id")));
                }
            }catch(Exception e)
            {
            }
        }
        private class MyListAdapter extends ArrayAdapter<galleryClass>
        {
            public MyListAdapter(){
                super(getActivity(),R.layout.gallery_view,myGallery);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused, and only inflated when the ListView has none to
                // give back.
                View itemView = convertView;
                if(itemView==null){
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.gallery_view,parent,false);
                }
                galleryClass currentItem=myGallery.get(position);
                String Date="Uploaded on:"+currentItem.getUploadedDate();
                TextView txtHDate = (TextView) itemView.findViewById(R.id.txtHdescription);
                txtHDate.setText(Date);

                TextView txtHHeading = (TextView) itemView.findViewById(R.id.txtHeading);
                txtHHeading.setText(currentItem.getEventheading());

                return itemView;
            }
        }
        private void populateListView() {
            // Create the adapter to convert the array to views
            MyListAdapter adapter = new MyListAdapter();
            // Attach the adapter to a ListView
            list.setAdapter(adapter);
        }
        private void registerClickCallback() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {

                    galleryClass clickedItem = myGallery.get(position);
                    Intent in=new Intent(getActivity(),ImageActivity.class);
                    // The detail screen gets the event id and heading through the Galleryid and
                    // EventName extras.
                    in.putExtra("Galleryid",clickedItem.getGalleryid());
                    in.putExtra("EventName",clickedItem.getEventheading());
                    startActivity(in);
                }
            });
        }
    }

    /**
     * Offline path: builds the list from the cached table alone and never touches the network.
     */
    private class BindOfflineData {
        public void BindData() {
            Cursor c=db.rawQuery("Select * from studentGallery", null);
        if(c!=null){
            // On an empty table, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and no adapter is set.
            c.moveToFirst();
            while (c.isAfterLast() == false) {

                // The column order follows the table definition: uploadedDate, event_heading, id.
                myGallery.add(new galleryClass(c.getString(0),c.getString(1),c.getString(2)));
                // A new adapter and listener are set for every row, and the last pass leaves an
                // adapter over the full list.
                populateListView();
                registerClickCallback();
                c.moveToNext();
            }
            c.close();
        }
        }
        private class MyListAdapter extends ArrayAdapter<galleryClass>
        {
            public MyListAdapter(){
                super(getActivity(),R.layout.gallery_view,myGallery);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if(itemView==null){
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.gallery_view,parent,false);
                }
                galleryClass currentItem=myGallery.get(position);
                String Date="Uploaded on:"+currentItem.getUploadedDate();
                TextView txtHDate = (TextView) itemView.findViewById(R.id.txtHdescription);
                txtHDate.setText(Date);

                TextView txtHHeading = (TextView) itemView.findViewById(R.id.txtHeading);
                txtHHeading.setText(currentItem.getEventheading());

                return itemView;
            }
        }
        private void populateListView() {
            // Create the adapter to convert the array to views
            MyListAdapter adapter = new MyListAdapter();
            // Attach the adapter to a ListView
            list.setAdapter(adapter);
        }
        private void registerClickCallback() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                    // Offline, a tap never opens ImageActivity; it only shows this toast.
                    Toast t=Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_LONG);
                    t.show();
                }
            });
        }



    }
}
