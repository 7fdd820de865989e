/*
 * Shows per-class attendance counts in a list, fetched from a web service for the session stored
 * in shared preferences. onCreate reads that session key and the branch from the launching Intent,
 * builds the request URL and, if a connection is reported, starts a background task; otherwise it
 * only shows a toast. The task downloads into a shared field, then on the UI thread hides the
 * progress views, parses that field into the row list and attaches an adapter that draws one row
 * per class.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManagementAttendanceDetails extends AppCompatActivity {
    TextView txtHeading;
    String WebserviceUrl;
    LinearLayout progressBarLayout;
    ListView list;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Backing list handed to the adapter. Only populateList adds to it and nothing clears it, so
     * rows accumulate for as long as the activity lives.
     */
    private List<Attendancedetails> myAttendance = new ArrayList<Attendancedetails>();
    String Branch=null;
    /**
     * Raw response text, written by doInBackground and read by populateList; the task's result
     * parameter is not what gets parsed.
     */
    String AttendanceData = null;
    String Weburl=null;
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Null when no key is stored, in which case string concatenation puts the text null into the
     * query.
     */
    String Session=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_attendance_details);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusbar));
        }
        SharedPreferences settingsERP = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        Session=settingsERP.getString("SessionKey", null);
        // The Intent must carry extras: with none, getExtras returns null and this line throws.
        // The branch only sets the heading and is not sent to the service.
        Branch=getIntent().getExtras().getString("Branch");
        setTitle("Attendance Details");
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        progressBarLayout=(LinearLayout)findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list=(ListView)findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        txtHeading.setText(Branch );
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        // Connectivity is checked once, here. A connection lost after this shows up as a failed
        // download inside the task.
        Boolean network = connectionDetector.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // Must be set before the task starts, because doInBackground reads this field; the session
        // key is the only query parameter.
        WebserviceUrl =Weburl+"Classes.asmx/GetAttendanceForManagementAPPDetails?session="+Session ;
        if (network){
            new LoadAManagementAttendanceJS().execute("");
        }
        else{
            Context context = getApplicationContext();
            int duration = Toast.LENGTH_LONG;
            String message="No Internet connection";
            Toast toast = Toast.makeText(context, message, duration);
            toast.show();
        }
    }
    /**
     * Every menu item, including the home-up arrow enabled in onCreate, closes the screen;
     * returning true marks the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }


    /**
     * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the UI
     * thread. Data passes between them through the activity's fields rather than through
     * parameters.
     */
    private class LoadAManagementAttendanceJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                AttendanceData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // On failure the field holds this plain text instead of JSON, so the later
                // JSONArray parse fails and the catch in populateList runs.
                AttendanceData = "There's an error, that's all I know right now.. :(";
            }
            return AttendanceData;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        /**
         * populateList runs before populateListView so the list already holds every row when the
         * adapter is attached. Any exception thrown in this block is caught and dropped, and the
         * screen stays as it is.
         */
        @Override
        protected void onPostExecute(String result) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);
                populateList();
                populateListView();
            }
            catch (Exception e) {
            }
        }

        /**
         * Builds one Attendancedetails per JSON object, passing Class, Total, TotalPresent,
         * TotalAbsent and TotalLeave in that order. If an object lacks a key, getString throws;
         * rows added before it stay in the list and are still shown alongside the toast.
         */
        private void populateList() {
            try {
                // strip the XML wrapper around the JSON payload
                // Each wrapper piece becomes a space, not an empty string, which the JSON parser
                // skips as whitespace before and after the array.
                String data = AttendanceData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // For example, a stripped body of
                // [{"Class":"V","Total":"40","TotalPresent":"35","TotalAbsent":"3","TotalLeave":"2"}]
                // gives one row showing 40, 35, 3 and 2.
                JSONArray property = new JSONArray(data);
                for (int i = 0; i < property.length(); i++) {
                    myAttendance.add(new Attendancedetails(property.getJSONObject(i).getString("Class"),
                            property.getJSONObject(i).getString("Total"),
                            property.getJSONObject(i).getString("TotalPresent"),
                            property.getJSONObject(i).getString("TotalAbsent"),
                            property.getJSONObject(i).getString("TotalLeave"))
                            );
                }
            } catch (Exception e) {
                // A parse failure shows the same message text as the offline branch in onCreate.
                Context context = getApplicationContext();
                int duration = Toast.LENGTH_LONG;
                String message="No Internet connection";
                Toast toast = Toast.makeText(context, message, duration);
                toast.show();
            }
        }

        /**
         * The adapter is only set after the download finishes, so the ListView stays empty until
         * then.
         */
        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<Attendancedetails> {
            public MyListAdapter() {
                super( getApplicationContext(),  R.layout.attendancedetailed, myAttendance);
            }
            /**
             * A recycled row is reused when passed in, and a new one is inflated otherwise. Every
             * text view is rewritten on each call, so a recycled row never keeps another class's
             * values.
             */
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.attendancedetailed, parent, false);
                Attendancedetails currentItem = myAttendance.get(position);
                TextView txtClass=(TextView)view.findViewById(R.id.txtClass);
                txtClass.setText( currentItem.getStudentClass());
                TextView txtTotal=(TextView)view.findViewById(R.id.txtTotal);
                txtTotal.setText( currentItem.getTotal());
                // An empty or non-numeric count is shown as sent; its NumberFormatException is
                // caught so the row still renders.
                try {
                    Integer totalNo=Integer.parseInt(currentItem.getTotal());
                    Integer Present=Integer.parseInt(currentItem.getPresent());
                    Integer Absent=Integer.parseInt(currentItem.getAbsent());
                    Integer Leave=Integer.parseInt(currentItem.getLeave());
                } catch (NumberFormatException e) {
                }
                TextView txtPresent=(TextView)view.findViewById(R.id.txtPresent);
                txtPresent.setText(currentItem.getPresent());
                TextView txtAbsent=(TextView)view.findViewById(R.id.txtAbsent);
                txtAbsent.setText( currentItem.getAbsent());
                TextView txtLeave=(TextView)view.findViewById(R.id.txtLeave);
                txtLeave.setText( currentItem.getLeave());
                txtClass.setTextColor(Color.parseColor("#000000"));
                txtTotal.setTextColor(Color.parseColor("#000000"));
                txtPresent.setTextColor(Color.parseColor("#000000"));
                txtAbsent.setTextColor(Color.parseColor("#000000"));
                txtLeave.setTextColor(Color.parseColor("#000000"));
                return view;
            }
        }

    }
}
