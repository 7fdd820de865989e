/*
 * Shows fee collection for one installment month: target, collected and pending amounts, plus a
 * pending-versus-collected pie chart. onCreateView fills a spinner with the months April to March
 * and preselects the current month as ReportType. When the connection is up, it starts
 * LoadPendingFeeCycleWiseJS. Changing the spinner sets ReportType and starts a fresh load. The
 * button opens ManagementPendingFee with the same ReportType. The fields ReportType, Session and
 * Weburl are shared between the UI callbacks and the background task, which reads them when it
 * builds its URL.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tab_Activity6 extends Fragment {

    TextView txtTargetBranch1,txtTargetBranch2;
    TextView txtPendingAmount41,txtPendingAmount41Branch2;
    TextView txtCollectedBranch1,txtCollectedBranch2;

    ProgressBar progressBarshow1;
    LinearLayout progressBarLayout;
    JsonParser jsonparser;
    JSONObject jobj;
    AppController global;

    Button btnFinanceDetails41;
    /**
     * ReportType holds the three-letter month code sent to the service and passed to the details
     * screen.
     */
    String ReportType=null,CurrentMonth=null;
    Spinner SpinnerDays;
    /**
     * Spinner entries. The raw List is read back with toString, so every entry is treated as text.
     */
    List categories = new ArrayList();
    public static final String MyPREFERENCES = "MyPrefs" ;
    String Weburl=null,Session=null;
    PieChart pieChart,pieChartBranch2;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.fragment_tab__activity6, container, false);

        Calendar calendar = Calendar.getInstance();

        String[] months = new String[]{"January", "February", "March",
                "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};

        global=(AppController)getActivity().getApplicationContext();
        Weburl=global.get_WebserviceUrl();

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Read once when the view is made; every request from this fragment uses this session
        // value.
        Session=sharedpreferences.getString("SessionKey", null);

        progressBarLayout=(LinearLayout)rootView.findViewById(R.id.progressBarLinLayout);
        progressBarshow1=(ProgressBar)rootView.findViewById(R.id.progressBar);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);

        txtPendingAmount41=(TextView) rootView.findViewById(R.id.txtPendingAmountBranch1);
        txtTargetBranch1=(TextView) rootView.findViewById(R.id.txtTargetBranch1);
        txtCollectedBranch1=(TextView) rootView.findViewById(R.id.txtCollectedBranch1);

        btnFinanceDetails41=(Button) rootView.findViewById(R.id.btnFinanceDetails41);
        SpinnerDays = (Spinner)rootView.findViewById(R.id.SpinerDuration);

        // The order runs from April to March, following an April-start session, and "Select" sits
        // at index 0 as a placeholder with no report. Emptied first: a view made again on the same
        // fragment adds the months again.
        categories.clear();
        categories.add("Select");
        categories.add("APR");
        categories.add("MAY");
        categories.add("JUN");
        categories.add("JUL");
        categories.add("AUG");
        categories.add("SEP");
        categories.add("OCT");
        categories.add("NOV");
        categories.add("DEC");
        categories.add("JAN");
        categories.add("FEB");
        categories.add("MAR");
        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity().getApplicationContext(),R.layout.spinner_item,categories);

        // Calendar.MONTH is zero-based, so it indexes the months array directly. For example, 3
        // gives "April", which maps to "APR" below.
        CurrentMonth = months[calendar.get(Calendar.MONTH)];

        // Each full month name maps to the matching spinner code. The Calendar index always falls
        // in 0 to 11, so exactly one branch sets ReportType.
        if(CurrentMonth.equals("April")){
            ReportType="APR";
        }
        else if(CurrentMonth.equals("May")){
            ReportType="MAY";
        }
        else if(CurrentMonth.equals("June")){
            ReportType="JUN";
        }
        else if(CurrentMonth.equals("July")){
            ReportType="JUL";
        }
        else if(CurrentMonth.equals("August")){
            ReportType="AUG";
        }
        else if(CurrentMonth.equals("September")){
            ReportType="SEP";
        }
        else if(CurrentMonth.equals("October")){
            ReportType="OCT";
        }
        else if(CurrentMonth.equals("November")){
            ReportType="NOV";
        }
        else if(CurrentMonth.equals("December")){
            ReportType="DEC";
        }
        else if(CurrentMonth.equals("January")){
            ReportType="JAN";
        }
        else if(CurrentMonth.equals("February")){
            ReportType="FEB";
        }
        else if(CurrentMonth.equals("March")){
            ReportType="MAR";
        }


        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        SpinnerDays.setAdapter(dataAdapter);
        // indexOf finds the code's place in the spinner list. For example, "APR" is at 1, after
        // "Select", and "MAR" is at 12.
        SpinnerDays.setSelection(categories.indexOf(ReportType));

        jsonparser=new JsonParser();
        jobj=new JSONObject();

        Boolean isInternetPresent = isOnline();
        if(isInternetPresent) {

            // The container layout is made visible only here. The task's onPreExecute shows just
            // the bar, and onPostExecute hides both.
            progressBarshow1.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
            new LoadPendingFeeCycleWiseJS().execute("");
        }
        else
            Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection",
                    Toast.LENGTH_LONG).show();

        SpinnerDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into categories, so position 0 is "Select" and 1 to
                // 12 are the month codes.
                ReportType=categories.get(position).toString();
                Boolean isInternetPresent = isOnline();
                if(isInternetPresent) {
                    // Picking the "Select" placeholder shows a prompt instead of sending a
                    // request.
                    if (ReportType == "Select") {
                        Toast.makeText(getActivity().getApplicationContext(), "Select Fee Installment",
                                Toast.LENGTH_LONG).show();
                    } else {

                        new LoadPendingFeeCycleWiseJS().execute("");
                    }
                }
                else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        btnFinanceDetails41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean isInternetPresent = isOnline();
                if(isInternetPresent){
                    Intent intent = new Intent(getActivity().getApplicationContext(),ManagementPendingFee.class);
                    intent.putExtra("Branch", "Pending Fee Details By Cycle");
                    // The current ReportType is passed along, so the details screen opens for the
                    // month shown in the spinner at click time.
                    intent.putExtra("ReportType", ReportType);
                    startActivity(intent);
                }else
                {
                    Toast.makeText(getActivity().getApplicationContext(), "No Internet Connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        pieChart = (PieChart) rootView.findViewById(R.id.chart1);
        // The animation is set up before any data arrives; the data itself is attached in
        // onPostExecute.
        pieChart.animateY(3000);
        return rootView;
    }

    /**
     * Returns true when there is an active network that is connected or connecting. When no
     * network is active, getActiveNetworkInfo gives null and the method returns false.
     */
    protected boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    private class LoadPendingFeeCycleWiseJS  extends AsyncTask<String, String, String> {
        String resultedData = null;
        @Override
        protected String doInBackground(String... f_url) {
            try {
                // ReportType and Session are read when the task runs, so a spinner change made
                // before this point is picked up.
                String url=Weburl+"Classes.asmx/GetPendingFeesByCycle?InstallmentMonth="+ReportType+"&Session="+Session;
                resultedData= jsonparser.getJSON(url);
            } catch (Exception e) {
                // This text is not a JSON array, so the JSONArray constructor in onPostExecute
                // throws and the catch there shows its message.
                resultedData="There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }
        // Start Progress bar
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        //get a json response for fee and post to textview
        @Override
        protected void onPostExecute(String data1) {
            try
            {
                progressBarshow1.setVisibility(View.INVISIBLE);
                progressBarLayout.setVisibility(View.GONE);

                // This strips the XML prolog and string wrapper the service puts around its JSON,
                // as the holidays screen does, so JSONArray receives bare array text.
                String modifiedString = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray jarray = new JSONArray(modifiedString);


                //branch 1
                Double PendingFee=Double.valueOf(jarray.getJSONObject(0).getString("PendingAmount"));
                // "#,###" groups thousands and drops decimals, so 1234567.0 is shown as
                // "1,234,567".
                DecimalFormat myFormatter = new DecimalFormat("#,###");
                String formattedPending = myFormatter.format(PendingFee);
                txtPendingAmount41.setText(formattedPending);


                Double CollectedFee=Double.valueOf(jarray.getJSONObject(0).getString("CollectedAmount"));
                txtCollectedBranch1.setText(myFormatter.format(CollectedFee));


                Double TargetFee=Double.valueOf(jarray.getJSONObject(0).getString("TargetAmount"));
                txtTargetBranch1.setText(myFormatter.format(TargetFee));



                // The two chart values are taken as the server sends them; nothing here checks
                // that they add up to 100.
                float pendingPercentage = Float.parseFloat(jarray.getJSONObject(0).getString("PendingPercentage"));
                float collectedPercentage=Float.parseFloat(jarray.getJSONObject(0).getString("Collected"));
                pieChart.notifyDataSetChanged();
                pieChart.invalidate();
                ArrayList<Entry> pieEntries = new ArrayList<>();
                // In this chart API, Entry(value, index) pairs each value with a label by
                // position: 0 is "Pending" and 1 is "Collected", in the order the labels are added
                // below.
                pieEntries.add(new Entry(pendingPercentage,0));
                pieEntries.add(new Entry(collectedPercentage,1));
                PieDataSet dataSet = new PieDataSet(pieEntries,"");
                ArrayList<String> labels = new ArrayList<String>();
                labels.add("Pending");
                labels.add("Collected");

                PieData data = new PieData(labels,dataSet);
                // Each setColors call replaces the data set's colour list, so only the last
                // template, JOYFUL_COLORS, colours the slices.
                dataSet.setColors(ColorTemplate.COLORFUL_COLORS);
                dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);
                dataSet.setColors(ColorTemplate.JOYFUL_COLORS);
                data.setValueTextSize(8f);
                data.setValueTextColor(Color.DKGRAY);
                // PercentFormatter adds a percent sign to each slice value; the values are already
                // percentages from the service.
                data.setValueFormatter(new PercentFormatter());
                pieChart.setDescription("");
                pieChart.setData(data);
            }catch (Exception e)
            {
                // Any failure while parsing or binding shows the exception's own message as a
                // toast. Fields set before the failure keep their new values.
                Toast.makeText(getActivity().getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }
}
