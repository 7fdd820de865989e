/*
 * Shows fee amounts per class for one report type, using a ReportType and a branch passed in the
 * launching Intent. onCreate sets the heading to the branch and report type, builds a request URL
 * from ReportType and, when a connection is reported, starts a background task; otherwise it shows
 * a toast. The task stores the downloaded text in a field, then on the UI thread hides the
 * progress views, parses it into the row list and attaches a two-column adapter.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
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

public class ManagementFeeDetails extends AppCompatActivity {

    TextView txtHeading;
    String WebserviceUrl;
    LinearLayout progressBarLayout;
    ListView list;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    /**
     * Adapter's backing list. Only populateList appends to it, and nothing here clears it.
     */
    private List<FeeDetailsClass> myFeeDetailedData = new ArrayList<FeeDetailsClass>();
    String Branch=null;
    /**
     * Written by doInBackground and parsed by populateList; it is the only channel for the
     * downloaded text.
     */
    String FinanceDetailData = null;
    String ReportType = null;
    String Weburl=null;
    String Session=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_management_fee_details);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorStatusbar)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorStatusbar));
        }
        // Both keys are read from the extras, so the Intent must carry a bundle or this code
        // throws a NullPointerException on the next line.
        Bundle extras=getIntent().getExtras();
        Branch=extras.getString("Branch");
        ReportType=extras.getString("ReportType");
        setTitle("Fee Details");
        progressBarLayout=(LinearLayout)findViewById(R.id.progressBarLinLayout);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        list=(ListView)findViewById(R.id.listView2);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xff0066ff, PorterDuff.Mode.MULTIPLY);
        txtHeading=(TextView)findViewById(R.id.txtHeading);
        // For example, Branch "Main" and ReportType "Monthly" give the heading "Main-Monthly"; a
        // missing extra shows as null in the text.
        txtHeading.setText(Branch+"-"+ReportType );
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        Boolean network = connectionDetector.isConnectingToInternet();
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        // Only ReportType is sent; unlike the other management screens, no session key is
        // appended.
        WebserviceUrl =Weburl+"Classes.asmx/GetFinanceDetailsForApp?ReportType="+ReportType ;
        if (network){
            new LoadAManagementFeeDetailsJS().execute("");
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
     * Any menu item, including the home-up arrow, finishes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        finish();
        return true;
    }

    /**
     * Fetches on a worker thread and updates the views in onPreExecute and onPostExecute on the UI
     * thread, sharing state through FinanceDetailData.
     */
    private class LoadAManagementFeeDetailsJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                FinanceDetailData = jsonparser.getJSON(WebserviceUrl);
            } catch (Exception e) {
                // This non-JSON text makes the parse in populateList fail and show the toast.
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
         * Parsing comes before the adapter is attached so the first layout already has all rows.
         * Exceptions raised here are swallowed.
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
         * Reads Class and TotalAmount from each JSON object into a FeeDetailsClass. A missing key
         * throws partway through the loop, keeping the rows already added.
         */
        private void populateList() {
            try {
                // strip the XML wrapper around the JSON payload
                // The service returns the JSON inside an XML string element; replacing the tags
                // with spaces leaves a parseable array.
                String data = FinanceDetailData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray property = new JSONArray(data);
                // For example,
                // [{"Class":"III","TotalAmount":"12500"},{"Class":"IV","TotalAmount":"9800"}]
                // yields two rows, in array order.
                for (int i = 0; i < property.length(); i++) {
                    myFeeDetailedData.add(new FeeDetailsClass(property.getJSONObject(i).getString("Class"),
                                            property.getJSONObject(i).getString("TotalAmount")
                                            ));
                }
            } catch (Exception e) {
                // The same message text is used here as when no connection was found.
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

        private class MyListAdapter extends ArrayAdapter<FeeDetailsClass> {
            public MyListAdapter() {
                super( getApplicationContext(),  R.layout.feedetailedamount_view, myFeeDetailedData);
            }
            /**
             * Inflates only when no recycled view is given, then rebinds both text views so reused
             * rows show the current item.
             */
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null)
                    view = getLayoutInflater().inflate(R.layout.feedetailedamount_view, parent, false);
                FeeDetailsClass currentItem = myFeeDetailedData.get(position);

                TextView txtClass=(TextView)view.findViewById(R.id.txtClass);
                txtClass.setText( currentItem.getFeeClass());

                TextView txtTotal=(TextView)view.findViewById(R.id.txtTotal);
                txtTotal.setText( currentItem.getAmountCollected());
                return view;
            }
        }

    }

}
