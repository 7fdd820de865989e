/*
 * Shows one subject's periodic test results. onCreate reads the subject id and name from the
 * launching intent, fills the header with the name and its first letter, and, if a connection is
 * reported, starts LoadPeriodicTestDescriptionJS. That task reads the student id and session from
 * the shared preferences on a background thread and fetches the results text. Back on the UI
 * thread it hides the progress bar, parses the text into myPeriodicTestDetails and binds
 * MyListAdapter, which reads its rows straight from that list. The activity and its task share
 * these fields, and the adapter is attached only after populateList has filled the list.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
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

/** Class used for Periodic Test Details
 * We read the previous test performance with respect to its subject
 * using an API according to subjectid received from intent
 * **/
public class PeriodicTestDetails extends AppCompatActivity {
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    JsonParser jsonparser;
    JSONObject jobj;
    SQLiteDatabase db;
    /**
     * subjectid is set from the intent in onCreate, while CurrentSession is filled by the
     * background task from the shared preferences.
     */
    String subjectid, SubjectName,CurrentSession;
    /**
     * Rows behind the adapter, filled by populateList and read by position in getView.
     */
    private List<PeriodicTestdetailsclass> myPeriodicTestDetails = new ArrayList<>();
    AppController global;
    ProgressBar progressBarshow1;
    ListView list;
    /**
     * Weburl is the service base that the request path is appended to. PeriodicTestdatadetails
     * holds the raw response, which doInBackground writes and populateList reads.
     */
    String Weburl = null,PeriodicTestdatadetails=null;
    String id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_test_details);
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Periodic Test Details");
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        list = (ListView) findViewById(R.id.listView2);
        TextView txtFirst = (TextView) findViewById(R.id.txtSubjectNameIndetail);
        TextView txtFullname = (TextView) findViewById(R.id.txtSubjectFullName);
        // Both extras are required: getExtras() must be non-null and SubjectName must be
        // non-empty, because substring(0, 1) takes its first character, so "Physics" shows "P".
        subjectid = getIntent().getExtras().getString("Subjectid");
        SubjectName = getIntent().getExtras().getString("SubjectName");
        String first = SubjectName.substring(0, 1);
        txtFullname.setText(SubjectName);
        txtFirst.setText(first);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        // With no connection only a toast is shown, and no task runs.
        if (isInternetPresent) {
            new LoadPeriodicTestDescriptionJS().execute("");
        } else {
            Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, simply finishes this
        // activity.
        finish();
        return true;
    }
/*Load Periodic Test Details With Json Parsing through an API **/

    private class LoadPeriodicTestDescriptionJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            try {
                SharedPreferences pf = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // A missing key yields null, which string concatenation writes into the query as
                // the text "null".
                id = pf.getString("idKey", null);
                CurrentSession = pf.getString("SessionKey", null);
                // For example, id "42", session "S1" and subjectid "7" give Weburl +
                // "classes.asmx/GetPeriodicTestSubjectsResults?id=42&session=S1&subjectid=7", with
                // the values inserted as they are, without encoding.
                String url = Weburl+"classes.asmx/GetPeriodicTestSubjectsResults?id="+id+"&session="+CurrentSession+"&subjectid="+subjectid;
                PeriodicTestdatadetails = jsonparser.getJSON(url);
            } catch (Exception e) {
                // On any failure a placeholder message is stored instead. It is not a JSON array,
                // so populateList later fails to parse it and shows its toast.
                PeriodicTestdatadetails = "There's an error, that's all I know right now.. :(";
            }
            return PeriodicTestdatadetails;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread. The list is filled before the adapter is attached, so
            // the rows are there when the view first draws.
            progressBarshow1.setVisibility(View.INVISIBLE);
            populateList();
            populateListView();
            registerClickCallback();
        }
   /** populateList Method strips the XML wrapper from the retrieved String
    * and parses the Json array into the test details list **/

        private void populateList() {
            try {
                // The service wraps its JSON in an XML string element. Each wrapper piece is
                // replaced by a space, so the declaration, the opening tag, then [{...}] and the
                // closing tag become " [{...}] ", which JSONArray parses because the surrounding
                // spaces are skipped.
                String xmlstring = PeriodicTestdatadetails.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ")
                        .replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray array = new JSONArray(xmlstring);
                int arraysize = array.length();
                for (int i = 0; i < arraysize; i++) {
                    // Each object must carry all eight keys with exactly these spellings.
                    // getString throws on a missing key, which stops the loop in the catch but
                    // keeps any rows already added.
                    myPeriodicTestDetails.add(new PeriodicTestdetailsclass(array.getJSONObject(i).getString("date"),
                            array.getJSONObject(i).getString("Percentile"),
                            array.getJSONObject(i).getString("marks"),
                            array.getJSONObject(i).getString("max_marks"),
                            array.getJSONObject(i).getString("POSITION"),
                            array.getJSONObject(i).getString("HighestMarks"),
                            array.getJSONObject(i).getString("LowestMarks"),
                            array.getJSONObject(i).getString("Percentage")));
                }
            } catch (Exception e) {
                // Every failure here, including a malformed response and not only a network
                // problem, shows this same message.
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }

   /** populateListView() is used to display recently parsed Data into a listview
    * **/
        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                }
            });
        }
   /** MyListAdapter Class is implemented for The Listview
    * and fills each row with the parsed test details **/

        private class MyListAdapter extends ArrayAdapter<PeriodicTestdetailsclass> {
            public MyListAdapter() {
                // The adapter is backed by myPeriodicTestDetails itself, so its row count is that
                // list's size.
                super(getApplicationContext(), R.layout.fragment_classtest_result, myPeriodicTestDetails);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused and all eight text views are overwritten below, so no
                // values from an earlier position remain.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.fragment_classtest_result, parent, false);
                }
                final PeriodicTestdetailsclass currentItem = myPeriodicTestDetails.get(position);
                TextView txtdate= (TextView) itemView.findViewById(R.id.txtdateValue);
                txtdate.setText(currentItem.getDate());
                TextView txtPercentile = (TextView) itemView.findViewById(R.id.txtPercentileValue);
                txtPercentile.setText(currentItem.getPercentile());
                TextView txtMarks = (TextView) itemView.findViewById(R.id.txtMarksobtained);
                txtMarks.setText(currentItem.getMarks());
                TextView txtMax = (TextView) itemView.findViewById(R.id.txtMaxMarksvalue);
                txtMax.setText(currentItem.getMaxMarks());
                TextView txtPosition = (TextView) itemView.findViewById(R.id.txtPositionvalue);
                txtPosition.setText(currentItem.getPosition());
                TextView txtHighest = (TextView) itemView.findViewById(R.id.txtMarkshighest);
                txtHighest.setText(currentItem.getHighest());
                TextView txtLowest = (TextView) itemView.findViewById(R.id.txtLowestMarksvalue);
                txtLowest.setText(currentItem.getLowest());
                TextView txtPercentage = (TextView) itemView.findViewById(R.id.txtPercentageValue);
                txtPercentage.setText(currentItem.getPercentage());
                return itemView;
            }
        }
    }
    /**Periodic Test Details is an activity used to Display Periodic Test Details for a Particular subject
     * in a listview according to the subject received from previous intent
     * through an API and using Json parsing we parse the Data through API and Display in Listview
     * Parameters are date , percentile , marks , max marks , position , highest , lowest ,&  percentage  **/
}
