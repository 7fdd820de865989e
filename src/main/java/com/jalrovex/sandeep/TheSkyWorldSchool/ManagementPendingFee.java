/*
 * Lists students with pending fees for an installment period, fetched for the stored session.
 * onCreate reads the session key from shared preferences and the branch and report type from the
 * Intent, then picks one of two service endpoints by comparing the branch text. A background task
 * downloads into a shared field; on the UI thread it hides the progress views, parses the text
 * into per-student rows and attaches an adapter showing name, admission number, class and pending
 * amount.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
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

public class ManagementPendingFee extends AppCompatActivity {
    TextView txtHeading;
    String WebserviceUrl;
    LinearLayout progressBarLayout;
    ListView list;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Backing list for the adapter, appended to only by populateList.
     */
    private List<PendingFeeDetailsClass> myFeeDetailedData = new ArrayList<PendingFeeDetailsClass>();
    String Branch=null;
    String FinanceDetailData = null;
    String ReportType = null;
    String Weburl=null;
    String Session=null;
    public static final String MyPREFERENCES = "MyPrefs";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_pending_fee);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusbar));
        }
        SharedPreferences settingsERP = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        // Null if no session key has been saved, which then appears as the text null in the query.
        Session=settingsERP.getString("SessionKey", null);
        // The Intent must carry extras, or the next line throws on a null bundle.
        Bundle extras=getIntent().getExtras();
        Branch=extras.getString("Branch");
        ReportType=extras.getString("ReportType");
        setTitle("Pending Fee Details");
        progressBarLayout=(LinearLayout)findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list=(ListView)findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        txtHeading.setText(Branch );
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean network = connectionDetector.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // The branch extra doubles as a mode switch. The text "Pending Fee Details By Cycle"
        // selects the by-cycle endpoint, and any other value, null included since equals is called
        // on the constant, selects the general one. For example, ReportType "April" gives
        // InstallmentMonth=April&session= followed by the key.
        if ("Pending Fee Details By Cycle".equals(Branch)) {
            WebserviceUrl = Weburl + "Classes.asmx/GetPendingFeesDetailsByCycle?InstallmentMonth=" + ReportType +"&session="+Session;
        }
        else{
            WebserviceUrl = Weburl + "Classes.asmx/GetPendingFeesDetails?InstallmentMonth=" + ReportType +"&session="+Session;
        }
        // The task starts only if a connection is reported at this moment; otherwise only the
        // toast appears.
        if (network){
            new LoadManagementPendingFeeDetailsJS().execute("");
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
     * Closes the screen for any menu item, the up arrow included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        finish();
        return true;
    }

    /**
     * Follows the same pattern as the other management screens. The worker thread writes
     * FinanceDetailData, and the UI-thread callbacks read it and update the views.
     */
    private class LoadManagementPendingFeeDetailsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                FinanceDetailData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                FinanceDetailData = "There's an error, that's all I know right now.. :(";
            }
            return FinanceDetailData;
        }

        @Override
        protected void onPreExecute() {
            progressBarLayout.setVisibility(View.VISIBLE);
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        /**
         * The list is filled before the adapter is set, and any exception in this block is
         * dropped.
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
         * Each JSON object becomes one PendingFeeDetailsClass, built from the keys "#",
         * StudentName, Class, AdmissionNo and PendingAmount in that order. Any text that is not a
         * JSON array, including the fallback message, goes to the toast.
         */
        private void populateList() {
            try {
                // strip the XML wrapper around the JSON payload
                // The wrapper tags are turned into spaces so only the JSON array text remains for
                // parsing.
                String data = FinanceDetailData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray property = new JSONArray(data);
                // For example,
                // [{"#":"1","StudentName":"A","Class":"VI","AdmissionNo":"101","PendingAmount":"2500"}]
                // produces one row showing 2500 as the pending amount.
                for (int i = 0; i < property.length(); i++) {
                    myFeeDetailedData.add(new PendingFeeDetailsClass(property.getJSONObject(i).getString("#"),
                            property.getJSONObject(i).getString("StudentName"),
                            property.getJSONObject(i).getString("Class"),
                            property.getJSONObject(i).getString("AdmissionNo"),
                            property.getJSONObject(i).getString("PendingAmount")
                    ));
                }
            } catch (Exception e) {
                Context context = getApplicationContext();
                int duration = Toast.LENGTH_LONG;
                String message="No Internet connection";
                Toast toast = Toast.makeText(context, message, duration);
                toast.show();
            }
        }

        private void populateListView() {
            MyListAdapter adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<PendingFeeDetailsClass> {
            public MyListAdapter() {
                super( getApplicationContext(),  R.layout.pendingfeedetailed, myFeeDetailedData);
            }
            /**
             * Reuses or inflates the row, then sets four text views from the item at this position
             * so recycled rows carry no stale values.
             */
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.pendingfeedetailed, parent, false);
                PendingFeeDetailsClass currentItem = myFeeDetailedData.get(position);

                TextView txtStudentName=(TextView)view.findViewById(R.id.txtStudentName);
                txtStudentName.setText(currentItem.getStudentName());

                TextView txtAdmissionNo=(TextView)view.findViewById(R.id.txtAdmissionNo);
                txtAdmissionNo.setText(currentItem.getAdmissionNo());

                TextView txtClass=(TextView)view.findViewById(R.id.txtClass);
                txtClass.setText(currentItem.getStudentClass());

                TextView txtTotal=(TextView)view.findViewById(R.id.txtTotal);
                txtTotal.setText( currentItem.getAmountPending());
                return view;
            }
        }

    }

}
