/*
 * Shows the class-test results of one subject, named by the Subjectid and SubjectName intent
 * extras, and keeps them in the local table StudentClasstestDetails for offline use. onCreate
 * creates the table if missing, then either starts LoadClassTestDescriptionJS when online or runs
 * BindOfflineData from the cache. The online task fetches in the background, then on the UI thread
 * parses the answer, replaces the subject's cached rows, fills myUnitTestDetails and binds an
 * adapter. Both paths fill the same list and bind an adapter class drawing the same row layout, so
 * rows look the same whatever their source.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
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

public class ClassResultTestDetails extends AppCompatActivity {
    /**
     * Filled by whichever path runs and read by position in both adapters.
     */
    private List<PeriodicTestdetailsclass> myUnitTestDetails = new ArrayList<PeriodicTestdetailsclass>();
    String Weburl = null;
    AppController global;
    /**
     * Read from preferences inside doInBackground, right before building the request URL.
     */
    String id, CurrentSession;
    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences sharedpreferences;
    /**
     * Filters the cached rows and is sent as the subjectid request parameter.
     */
    String subjectid;
    SQLiteDatabase db;
    JsonParser jsonparser;
    JSONObject jobj;
    ProgressBar progressBarshow1;
    String UnitTestdatadetails=null;
    ListView list;
    String SubjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentunitresult);
        ActionBar ab = getSupportActionBar();
        // The up button is handled in onOptionsItemSelected, which finishes this screen.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("ClassTest Details");

        global = (AppController)getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        list = (ListView) findViewById(R.id.listView2);
        TextView SubjectNameChar = (TextView)findViewById(R.id.txtSubjectNameIndetail);
        TextView SubjectFullName = (TextView)findViewById(R.id.txtSubjectFullName);

        // ---get the subject from the previous activity---
        subjectid = getIntent().getExtras().getString("Subjectid");
        SubjectName = getIntent().getExtras().getString("SubjectName");

        // substring(0, 1) needs at least one character; an empty SubjectName throws here.
        String subjectChar = SubjectName.substring(0, 1);
        SubjectFullName.setText(SubjectName);
        SubjectNameChar.setText(subjectChar);

        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();

        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0066FF"), PorterDuff.Mode.MULTIPLY);
        // The CREATE TABLE IF NOT EXISTS below brings back the table even after a session change
        // has dropped it; its first column is subjectid.
        db=openOrCreateDatabase("Studentdb", MODE_PRIVATE,null);
        db.execSQL("CREATE TABLE IF NOT EXISTS StudentClasstestDetails(subjectid VARCHAR(500),date VARCHAR(500),Percentile VARCHAR(500),marks VARCHAR(500),max_marks VARCHAR(500),POSITION VARCHAR(500),HighestMarks VARCHAR(500),LowestMarks VARCHAR(500),Percentage VARCHAR(500));");

        ConnectionDetector cd=new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent=cd.isConnectingToInternet();
        if(isInternetPresent){
            new LoadClassTestDescriptionJS().execute("");
        } else {
            // This cursor is only checked for null and then closed; BindData runs its own query,
            // and a subject with no cached rows gives an empty list.
            Cursor cf = db.rawQuery("Select * from StudentClasstestDetails Where subjectid=?", new String[]{subjectid});
            if (cf == null) {
                Toast.makeText(getApplicationContext(),"Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
                cf.close();
                new BindOfflineData().BindData();
            }
        }

    }

    /**
     * Any menu item, the up button included, closes this screen.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    //-----------Loading class test details data
    private class LoadClassTestDescriptionJS extends AsyncTask<String,String,String> {
        @Override
        protected String doInBackground(String... args) {
            try{
                SharedPreferences preferences = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
                id = preferences.getString("idKey", null);
                CurrentSession = preferences.getString("SessionKey", null);
                // Builds the request from the stored student id, the current session and this
                // screen's subject.
                String fullstringURL=Weburl+"classes.asmx/GetUnitTestSubjectsResults?id="+id+"&session="+CurrentSession+"&subjectid="+subjectid;
                UnitTestdatadetails = jsonparser.getJSON(fullstringURL);
            }catch (Exception e){
                // Error text does not parse as JSON, so populateList shows its toast and the
                // cached rows stay.
                UnitTestdatadetails = "There's an error, that's all I know right now.. :(";
            }
            return UnitTestdatadetails;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }
        @Override
        protected void onPostExecute(String xml) {
            progressBarshow1.setVisibility(View.INVISIBLE);
            populateList();
            populateListView();
            registerClickCallback();
        }

        private void populateList() {
            try{
                // Removes the XML declaration and string wrapper around the JSON array, as in the
                // session screen.
                String data = UnitTestdatadetails.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>"," ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>"," ");

                JSONArray resultjs = new JSONArray(data);
                // The old rows for this subject go only once the new answer has parsed, so a failed
                // request keeps the subject's offline data.
                db.execSQL("DELETE FROM StudentClasstestDetails WHERE subjectid=?", new Object[]{subjectid});
                int count = resultjs.length();
                // A missing key throws mid-loop; the delete has already run, so the table then
                // holds only the rows written before the throw.
                for (int i=0; i<count;i++)
                {
                    // Values go in column order, subject_id first, so a cached row has subjectid
                    // at index 0 and the result fields at indexes 1 to 8.
                    db.execSQL("INSERT INTO StudentClasstestDetails VALUES(?,?,?,?,?,?,?,?,?);", new Object[]{
                            resultjs.getJSONObject(i).getString("subject_id"),
                            resultjs.getJSONObject(i).getString("date"),
                            resultjs.getJSONObject(i).getString("Percentile"),
                            resultjs.getJSONObject(i).getString("marks"),
                            resultjs.getJSONObject(i).getString("max_marks"),
                            resultjs.getJSONObject(i).getString("POSITION"),
                            resultjs.getJSONObject(i).getString("HighestMarks"),
                            resultjs.getJSONObject(i).getString("LowestMarks"),
                            resultjs.getJSONObject(i).getString("Percentage")});

                    // Same eight result fields as the insert, without the subject id, in the
                    // constructor order BindData also uses.
                    myUnitTestDetails.add(new PeriodicTestdetailsclass(
                            resultjs.getJSONObject(i).getString("date"),
                            resultjs.getJSONObject(i).getString("Percentile"),
                            resultjs.getJSONObject(i).getString("marks"),
                            resultjs.getJSONObject(i).getString("max_marks"),
                            resultjs.getJSONObject(i).getString("POSITION"),
                            resultjs.getJSONObject(i).getString("HighestMarks"),
                            resultjs.getJSONObject(i).getString("LowestMarks"),
                            resultjs.getJSONObject(i).getString("Percentage")));
                    }
                }catch (Exception e){
                // Also shown when the request itself failed, since its error text fails the parse
                // above.
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
        private void populateListView() {
            ArrayAdapter<PeriodicTestdetailsclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Taps on a result are ignored.
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                }
            });
        }

        private class MyListAdapter extends ArrayAdapter<PeriodicTestdetailsclass> {
            public MyListAdapter() {
                // Backed by myUnitTestDetails, so it shows what populateList added.
                super(getApplicationContext(), R.layout.fragment_classtest_result, myUnitTestDetails);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;

                // Reuses a recycled row view and inflates only when none is given.
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.fragment_classtest_result, parent, false);
                }

                // Find the class test result to work with.
                PeriodicTestdetailsclass currentResult = myUnitTestDetails.get(position);

                TextView DateValue = (TextView) itemView.findViewById(R.id.txtdateValue);
                TextView PercentileValue  = (TextView) itemView.findViewById(R.id.txtPercentileValue);
                TextView MarksObtainedValue  = (TextView) itemView.findViewById(R.id.txtMarksobtained);
                TextView MaxMarksValue  = (TextView) itemView.findViewById(R.id.txtMaxMarksvalue);
                TextView PositionValue  = (TextView) itemView.findViewById(R.id.txtPositionvalue);
                TextView HighestMarksValue  = (TextView) itemView.findViewById(R.id.txtMarkshighest);
                TextView LowestMarksValue  = (TextView) itemView.findViewById(R.id.txtLowestMarksvalue);
                TextView PercentageValue  = (TextView) itemView.findViewById(R.id.txtPercentageValue);

                DateValue.setText(currentResult.getDate());
                PercentileValue.setText(currentResult.getPercentile());
                MarksObtainedValue.setText(currentResult.getMarks());
                MaxMarksValue.setText(currentResult.getMaxMarks());
                PositionValue.setText(currentResult.getPosition());
                HighestMarksValue.setText(currentResult.getHighest());
                LowestMarksValue.setText(currentResult.getLowest());
                PercentageValue.setText(currentResult.getPercentage());

                return itemView;
            }
        }
    }

    /**
     * Builds the list from cached rows for subjectid when no connection is present.
     */
    private class BindOfflineData {
        public void BindData(){
            progressBarshow1.setVisibility(View.INVISIBLE);
            Cursor cf = db.rawQuery("Select * from StudentClasstestDetails Where subjectid=?", new String[]{subjectid});
            if (cf != null) {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop adds nothing.
                cf.moveToFirst();
                while ( cf.isAfterLast() == false) {
                    // Index 0 is subjectid, so reading starts at 1: date, Percentile, marks,
                    // max_marks, POSITION, HighestMarks, LowestMarks, Percentage, matching the
                    // online constructor call.
                    myUnitTestDetails.add(new PeriodicTestdetailsclass(cf.getString(1),cf.getString(2),cf.getString(3),
                            cf.getString(4),cf.getString(5),
                            cf.getString(6),cf.getString(7),cf.getString(8)));
                    cf.moveToNext();
                }
                cf.close();
                // The adapter is bound after the list is full, so the first draw already has every
                // cached row.
                populateListView1();
                registerClickCallback1();
            }
        }

        private void populateListView1() {
            ArrayAdapter<PeriodicTestdetailsclass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {


                }
            });
        }

        /**
         * Draws rows the same way as the online adapter, from the same list.
         */
        private class MyListAdapter extends ArrayAdapter<PeriodicTestdetailsclass> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.fragment_classtest_result, myUnitTestDetails);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;

                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.fragment_classtest_result, parent, false);
                }

                // Find the class test result to work with.
                PeriodicTestdetailsclass currentResult = myUnitTestDetails.get(position);

                TextView DateValue = (TextView) itemView.findViewById(R.id.txtdateValue);
                TextView PercentileValue  = (TextView) itemView.findViewById(R.id.txtPercentileValue);
                TextView MarksObtainedValue  = (TextView) itemView.findViewById(R.id.txtMarksobtained);
                TextView MaxMarksValue  = (TextView) itemView.findViewById(R.id.txtMaxMarksvalue);
                TextView PositionValue  = (TextView) itemView.findViewById(R.id.txtPositionvalue);
                TextView HighestMarksValue  = (TextView) itemView.findViewById(R.id.txtMarkshighest);
                TextView LowestMarksValue  = (TextView) itemView.findViewById(R.id.txtLowestMarksvalue);
                TextView PercentageValue  = (TextView) itemView.findViewById(R.id.txtPercentageValue);

                DateValue.setText(currentResult.getDate());
                PercentileValue.setText(currentResult.getPercentile());
                MarksObtainedValue.setText(currentResult.getMarks());
                MaxMarksValue.setText(currentResult.getMaxMarks());
                PositionValue.setText(currentResult.getPosition());
                HighestMarksValue.setText(currentResult.getHighest());
                LowestMarksValue.setText(currentResult.getLowest());
                PercentageValue.setText(currentResult.getPercentage());

                return itemView;
            }
        }
    }
}
