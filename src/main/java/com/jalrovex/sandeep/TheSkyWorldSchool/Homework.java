/*
 * Lists the student's homework. When the device is online it fetches the homework from the web
 * service; when it is not, it reads it from the local SQLite table studenthomework. Online,
 * LoadHomeworkJS fetches the JSON off the main thread. On the main thread it then parses it,
 * rewrites the table, fills myHomework, binds the ListView and makes each row open HomeworkDetail.
 * Offline, BindOfflineData fills the same myHomework from the table and wires the same detail
 * screen, so both paths give the same tap behaviour. The fields db, list and myHomework are shared
 * by both paths and set in onCreateView first.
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

public class Homework extends Fragment{
    ListView list;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    AppController global;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    SQLiteDatabase db;
    String CurrentSession,id,Homeworkdata;
    String Weburl=null;
    /**
     * Backing list for both adapters; the click handlers look items up in it by the tapped row
     * position.
     */
    private List<Homeworkclass> myHomework = new ArrayList<Homeworkclass>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_homework, container, false);
        list=(ListView)view.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar)view.findViewById(R.id.progressBar);
        jsonparser=new JsonParser();
        jobj = new JSONObject();
        getActivity().setTitle("Homework");
        global = (AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        // Shares the Studentdb database with Gallery and Holidays; the studenthomework table in it
        // is this fragment's offline cache.
        db=getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myHomework.clear();

        if(new ConnectionDetector(getActivity()).isConnectingToInternet()){
            new LoadHomeworkJS().execute(new String[] { "" });

        }
        else{
            // Creating the table when it is missing lets the select below return zero rows on a
            // first offline start instead of failing on a missing table.
            db.execSQL("CREATE TABLE IF NOT EXISTS studenthomework(assignment_date VARCHAR(500),assignment VARCHAR(500),ImageUrl VARCHAR(500),type VARCHAR(500),homework_Image VARCHAR(500));");
            Cursor c=db.rawQuery("Select * from studenthomework", null);
            if(c==null){
                Toast t=Toast.makeText(getActivity(),"Check Internet Connection",Toast.LENGTH_LONG);
                t.show();
            }
            else {
                // This cursor only probes the table and is closed at once; BindData queries again
                // for the rows.
                c.close();
                new BindOfflineData().BindData();

            }
        }
        return view;
    }
    private class LoadHomeworkJS extends AsyncTask<String, String, String> {
        protected void onPreExecute(){
            progressBarshow1.setVisibility(View.VISIBLE);

        }
        @Override
        protected String doInBackground(String... args) {
            try {
                // Reset first, so a failed fetch cannot reuse data from an earlier run.
                Homeworkdata=null;
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = sharedpreferences.getString("idKey",null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);
                // Homework is requested per student and per session. If either saved key is
                // missing, the text "null" goes into the URL.
                String url = Weburl+"Classes.asmx/GetStudentHomework?id="+id+"&session="+CurrentSession;
                Homeworkdata = jsonparser.getJSON(url);
            }
            catch (Exception e)
            {
                // This text is not a JSON array, so the parse in populateList throws and is
                // swallowed. The list stays empty and the cached table is kept.
                Homeworkdata="There's an error, that's all I know right now.. :(";
            }
            return Homeworkdata;
        }
        /**
         * Runs on the main thread: it hides the progress bar, fills the list, builds the adapter
         * over it, then registers the click handler. Any exception stops the remaining steps.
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
        private void populateList() {
            try{
                // Strip the XML wrapper around the JSON payload
                String data = Homeworkdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">"," ").replace("</string>"," ");
                // The parse happens before the drop below, so a response that is not an array
                // leaves the old cache untouched.
                JSONArray jarry=new JSONArray(data);
                // Dropping and recreating the table makes the cache hold exactly the latest
                // response rather than an accumulation of fetches.
                db.execSQL("DROP TABLE IF EXISTS studenthomework");
                db.execSQL("CREATE TABLE IF NOT EXISTS studenthomework(assignment_date VARCHAR(500),assignment VARCHAR(500),ImageUrl VARCHAR(500),type VARCHAR(500),homework_Image VARCHAR(500));");
                int jar_length =jarry.length();
                for(int i=0;i<jar_length;i++)
                {
                    // Each item is added to the list before its row is inserted. If an element
                    // lacks one of the five keys, getString throws before either step and the loop
                    // stops. The earlier items remain both in the list and in the table.
                    myHomework.add(new Homeworkclass(jarry.getJSONObject(i).getString("assignment_date"),jarry.getJSONObject(i).getString("assignment"),
                            jarry.getJSONObject(i).getString("ImageUrl"),jarry.getJSONObject(i).getString("type"),jarry.getJSONObject(i).getString("homework_Image")));
                    // The values go in the table's column order (assignment_date, assignment,
                    // ImageUrl, type, homework_Image), which is the order BindData reads back by
                    // index.
                    db.execSQL("INSERT INTO studenthomework VALUES(?,?,?,?,?);", new Object[]{jarry.getJSONObject(i).getString("assignment_date"),jarry.getJSONObject(i).getString("assignment"),
                            jarry.getJSONObject(i).getString("ImageUrl"),jarry.getJSONObject(i).getString("type"),jarry.getJSONObject(i).getString("homework_Image")});

                }
            }catch(Exception e)
            {
            }


        }
        private class MyListAdapter extends ArrayAdapter<Homeworkclass>
        {
            public MyListAdapter(){
                super(getActivity(),R.layout.homework_view,myHomework);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if(itemView==null){
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.homework_view,parent,false);
                }
                // Each row shows only the date and the description; the other three fields are
                // used when the row is tapped.
                Homeworkclass currentItem=myHomework.get(position);

                TextView txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                txtDate.setText(currentItem.getHomeworkDate());

                TextView txtDiscription = (TextView) itemView.findViewById(R.id.txtDescription);
                txtDiscription.setText(currentItem.getHomeworkDescription());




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

                    // The tapped item's fields travel to HomeworkDetail as string extras under
                    // UploadedDate, Heading, Description, fileattached and filename.
                    Homeworkclass clickedItem = myHomework.get(position);
                    Intent in=new Intent(getActivity(),HomeworkDetail.class);
                    in.putExtra("UploadedDate",clickedItem.getHomeworkDate());
                    in.putExtra("Heading",clickedItem.getHeading());
                    in.putExtra("Description",clickedItem.getHomeworkDescription());
                    in.putExtra("fileattached",clickedItem.getAttachedFile());
                    in.putExtra("filename",clickedItem.getfilename());
                    startActivity(in);
                }
            });
        }
    }

    /**
     * Offline path: rebuilds the list from the cached table without any network call.
     */
    private class BindOfflineData {
        public void BindData() {
            Cursor c=db.rawQuery("Select * from studenthomework", null);
        if(c!=null){
            // On an empty table, moveToFirst leaves the cursor after the last row, so no item,
            // adapter or listener is added.
            c.moveToFirst();
            while (c.isAfterLast() == false) {

                // Columns 0 to 4 are read in the same order the online path inserted them, so each
                // item is built exactly as Homeworkclass was built from the JSON.
                myHomework.add(new Homeworkclass(c.getString(0),c.getString(1),c.getString(2),c.getString(3),c.getString(4)));
                // A fresh adapter and listener are set on every row, and the final pass leaves an
                // adapter over the whole list.
                populateListView();
                registerClickCallback();
                c.moveToNext();
            }
            c.close();
        }
        }
        private class MyListAdapter extends ArrayAdapter<Homeworkclass>
        {
            public MyListAdapter(){
                super(getActivity(),R.layout.homework_view,myHomework);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if(itemView==null){
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.homework_view,parent,false);
                }
                Homeworkclass currentItem=myHomework.get(position);

                TextView txtDate = (TextView) itemView.findViewById(R.id.txtDate);
                txtDate.setText(currentItem.getHomeworkDate());

                TextView txtDiscription = (TextView) itemView.findViewById(R.id.txtDescription);
                txtDiscription.setText(currentItem.getHomeworkDescription());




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

            // Unlike Gallery's offline path, a tap here still opens HomeworkDetail, using the
            // fields read from the cache.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {

                    Homeworkclass clickedItem = myHomework.get(position);
                    Intent in=new Intent(getActivity(),HomeworkDetail.class);
                    in.putExtra("UploadedDate",clickedItem.getHomeworkDate());
                    in.putExtra("Heading",clickedItem.getHeading());
                    in.putExtra("Description",clickedItem.getHomeworkDescription());
                    in.putExtra("fileattached",clickedItem.getAttachedFile());
                    in.putExtra("filename",clickedItem.getfilename());
                    startActivity(in);
                }
            });
        }



    }
}
