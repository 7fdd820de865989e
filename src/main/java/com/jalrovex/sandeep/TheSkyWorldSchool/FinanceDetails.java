/*
 * Shows the category and amount breakdown of one fee payment, chosen by the Feesid and SubmitDate
 * extras sent from the finance list. Online, LoadFeedetailsJS fetches the breakdown, replaces this
 * fee's rows in the StudentFeesDetails table and binds them; offline, BindOfflineData binds the
 * rows cached earlier for the same fee id, and a toast shows when there are none. The download
 * button opens the fee's receipt page through ACTION_VIEW when connected, and any menu item closes
 * the screen.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceDetails extends AppCompatActivity {

    ListView list;
    /**
     * Fee id from the intent; it keys the detail request, the cached rows and the receipt URL.
     */
    String Feesid;
    /**
     * Backing list for both adapters; filled by either the online parse or the offline read.
     */
    private List<FinanceDetailsClass> myfinancedetails = new ArrayList<FinanceDetailsClass>();
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;
    Button btnDownloadReciept;
    ProgressBar progressBarshow1;
    /**
     * Same Studentdb database the finance screen uses, so the detail cache lives beside the fee
     * list cache.
     */
    SQLiteDatabase db;

    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_detaileddata);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        list = (ListView) findViewById(R.id.listView);
        TextView txtSubmitDate = (TextView) findViewById(R.id.txtFeesSubmitDate);
        // The intent must carry extras; each launch in the finance screen sets both SubmitDate and
        // Feesid.
        String SubmitDate = getIntent().getExtras().getString("SubmitDate");
        txtSubmitDate.setText(SubmitDate);
        Feesid = getIntent().getExtras().getString("Feesid");
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0066FF"), PorterDuff.Mode.MULTIPLY);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        progressBarshow1.setVisibility(View.INVISIBLE);
        setTitle("Fee Details");
        // Requires the app's Application class to be AppController, as the finance screen does.
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        db = openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);

        // Connectivity is checked once when the activity is created and chooses online or offline
        // loading.
        ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
        final Boolean isConnected = connectionDetector.isConnectingToInternet();
        if (isConnected == true) {
            new LoadFeedetailsJS().execute();
        } else {
            // Internet Connection is not present

            /* Create fees details table for offline mode */
            db.execSQL("CREATE TABLE IF NOT EXISTS StudentFeesDetails(category VARCHAR(500),amount VARCHAR(500),feesid Varchar(500));");

            // This cursor only tells whether this fee has cached rows; BindData runs its own
            // query.
            Cursor cr = db.rawQuery("Select * from StudentFeesDetails Where feesid=?", new String[]{Feesid});
            if (cr == null || !cr.moveToFirst()) {
                // No cached rows for this fee, so nothing is bound and the list stays empty.
                Toast.makeText(getApplicationContext(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            } else {
            /** Binding offline data **/
                cr.moveToFirst();
                new BindOfflineData().BindData();
            }
            // Closed in both branches once the row check is done.
            cr.close();
        }


        btnDownloadReciept = (Button) findViewById(R.id.btnDownloadReciept);
        btnDownloadReciept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                final Boolean isInternetConnected = connectionDetector.isConnectingToInternet();
                // Connectivity is checked again on each tap, not reused from onCreate.
                if (isInternetConnected == true) {
                    // With Feesid 17 the page opened is Weburl followed by
                    // DownloadReciept.aspx?data=17, handed to whichever app handles ACTION_VIEW
                    // for it.
                    Uri webpage = Uri.parse(Weburl + "DownloadReciept.aspx?data=" + Feesid);
                    Intent close = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(close);

                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item finishes the activity, including the up arrow enabled in onCreate, which
        // returns to the finance screen.
        finish();
        return true;
    }

    /**
     * Base web service address, read from AppController in onCreate before the task or the button
     * use it.
     */
    String Weburl = null;

    private class LoadFeedetailsJS extends AsyncTask<String, String, String> {

        /**
         * Holds the response, or the fallback text when the request throws.
         */
        String FinanceDetailedData = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // With Feesid 17 the request ends in GetFeesDataDetails?feesid=17.
                String url = Weburl + "Classes.asmx/GetFeesDataDetails?feesid=" + Feesid;
                FinanceDetailedData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // On failure this text is not JSON, so populateList throws inside its own
                // catch, and the list binds with no rows.
                FinanceDetailedData = "No data Found";

            }
            return FinanceDetailedData;
        }

        protected void onPreExecute() {
            // Shown on the UI thread before the request starts and hidden in onPostExecute.
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String result) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // populateList must fill myfinancedetails before the adapter is built over it.
                populateList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {
            }
        }

        private void populateList() {
            try {

                // Removes the XML declaration and string element wrapped around the JSON so the
                // array text can be parsed.
                String js = FinanceDetailedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");

            	 /* Data from JSON  */
                JSONArray application_data = null;
                application_data = new JSONArray(js);

                /* Add StudentFees  Table for offline mode */
                db.execSQL("CREATE TABLE IF NOT EXISTS StudentFeesDetails(category VARCHAR(500),amount VARCHAR(500),feesid Varchar(500));");

                // Delete Old Fees Detailed Data from database
                db.execSQL("Delete From StudentFeesDetails WHERE feesid=?", new Object[]{Feesid});

                int count = application_data.length();

                for (int i = 0; i < count; i++) {

                    // Reads the capitalised Amount key and stores it unchanged; each row is tagged
                    // with this Feesid so the offline query by feesid finds it.
                    db.execSQL("INSERT INTO StudentFeesDetails VALUES(?,?,?);", new Object[]{application_data.getJSONObject(i).getString("category"), application_data.getJSONObject(i).getString("Amount"), Feesid});
                    myfinancedetails.add(new FinanceDetailsClass(application_data.getJSONObject(i).getString("category"), application_data.getJSONObject(i).getString("Amount")));
                }
            } catch (Exception e) {

            }
        }

        private void populateListView() {

            // A new adapter over myfinancedetails replaces any adapter set before.
            ArrayAdapter<FinanceDetailsClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<FinanceDetailsClass> {
            public MyListAdapter() {
                // Backed by myfinancedetails, so the adapter's count and getView read the list
                // filled by populateList.
                super(getApplicationContext(), R.layout.finance_detailed_view, myfinancedetails);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    // Inflates a row only when no recycled view is available.
                    itemView = getLayoutInflater().inflate(R.layout.finance_detailed_view, parent, false);
                }

                FinanceDetailsClass currentFinanceData = myfinancedetails.get(position);
                // The row layout's txtFeesDate and txtFeesAmount views show the category and the
                // amount.
                TextView txtCategory = (TextView) itemView.findViewById(R.id.txtFeesDate);
                txtCategory.setText(currentFinanceData.getCategory());
                TextView txtAmount = (TextView) itemView.findViewById(R.id.txtFeesAmount);
                txtAmount.setText(currentFinanceData.getAmountPaid());
                return itemView;
            }
        }

        private void registerClickCallback() {
            // Rows respond to taps with no action.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                }
            });
        }
    }

    /*** Bind data from offline *****/
    private class BindOfflineData {
        /**
         * Reads this fee's cached rows in table order; the adapter and listener are set again
         * after each row, and with zero rows none is set.
         */
        public void BindData() {
            Cursor cr = db.rawQuery("Select * from StudentFeesDetails Where feesid=?", new String[]{Feesid});
            if (cr != null) {
                cr.moveToFirst();

                while (cr.isAfterLast() == false) {
                    // Columns 0 and 1 are category and amount; the third column, feesid, only
                    // filters the query.
                    myfinancedetails.add(new FinanceDetailsClass(cr.getString(0), cr.getString(1)));
                    populateListView1();
                    registerClickCallback1();
                    cr.moveToNext();
                }
                cr.close();
            }

        }

        /***Binding Fees List Data ***/
        private void populateListView1() {
            // Replaces the list's adapter with one over the rows read so far.
            ArrayAdapter<FinanceDetailsClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }

        private class MyListAdapter extends ArrayAdapter<FinanceDetailsClass> {
            public MyListAdapter() {
                super(getApplicationContext(), R.layout.finance_detailed_view, myfinancedetails);

            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getLayoutInflater().inflate(R.layout.finance_detailed_view, parent, false);
                }

                FinanceDetailsClass currentFinanceData = myfinancedetails.get(position);
                TextView txtCategory = (TextView) itemView.findViewById(R.id.txtFeesDate);
                txtCategory.setText(currentFinanceData.getCategory());
                TextView txtAmount = (TextView) itemView.findViewById(R.id.txtFeesAmount);
                txtAmount.setText(currentFinanceData.getAmountPaid());
                return itemView;
            }
        }

        /**
         * Same empty tap handler as the online path.
         */
        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View viewClicked,
                                        int position, long id) {
                }
            });
        }

    }
}
