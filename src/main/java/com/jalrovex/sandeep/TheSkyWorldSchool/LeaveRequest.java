/*
 * Collects a leave start date, end date and reason for the stored student and submits them to the
 * web service. Both date fields open the same picker; clickType, set by whichever field was
 * tapped, tells onDateSet which field to fill. Submit checks the three texts in order and copies
 * them into Startdate, EndDate and Reason before it starts LoadLeaveRequestJS. That task's
 * background step builds the GET URL from those fields and the stored student id, and its UI steps
 * toggle the progress bar and report the outcome.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.net.URLEncoder;
import java.util.Calendar;

import org.json.JSONArray;

public class LeaveRequest extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    EditText edtLeaveFrom, edtleaveTo, edtReason;
    public static final String MyPREFERENCES = "MyPrefs";
    String Weburl = null, Startdate = null, EndDate = null, Reason = null,id;
    String clickType = null, LeaveRequestData = null;
    /**
     * Today's date, taken once in onCreate; every picker opens at it, whatever was picked before.
     */
    int Year, Month, Day;
    DatePickerDialog datePickerDialog;
    Calendar calendar;
    ProgressBar progressBarshow1;
    JsonParser jsonparser;
    AppController global;
    TextView txtViewLeaveRequest;
    Button btnSubmit, button, button1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_request);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Leave Request");
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        edtLeaveFrom = (EditText) findViewById(R.id.in_date);
        edtleaveTo = (EditText) findViewById(R.id.in_EndDate);
        edtReason = (EditText) findViewById(R.id.edtreason);
        txtViewLeaveRequest = (TextView) findViewById(R.id.txtViewLeaveRequest);
        calendar = Calendar.getInstance();
        btnSubmit = (Button) findViewById(R.id.buttonSubmit);
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar1);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        Year = calendar.get(Calendar.YEAR);
        Month = calendar.get(Calendar.MONTH);
        Day = calendar.get(Calendar.DAY_OF_MONTH);
        jsonparser = new JsonParser();


        edtLeaveFrom.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Must be set before the picker opens, because onDateSet reads it to choose the
                // target field.
                clickType = "StartDate";
                datePickerDialog = DatePickerDialog.newInstance(
                        LeaveRequest.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog
                        .setAccentColor(Color.parseColor("#009688"));
                datePickerDialog.setTitle("Select Start Date");
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

            }

        });
        edtleaveTo.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                clickType = "EndDate";
                datePickerDialog = DatePickerDialog.newInstance(
                        LeaveRequest.this, Year, Month, Day);
                datePickerDialog.setThemeDark(false);
                datePickerDialog.showYearPickerFirst(false);
                datePickerDialog
                        .setAccentColor(Color.parseColor("#009688"));
                datePickerDialog.setTitle("Select Leave End Date");
                datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

            }

        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // doInBackground reads these fields, so they must hold the current texts before
                // the task starts.
                Startdate = edtLeaveFrom.getText().toString();
                EndDate = edtleaveTo.getText().toString();
                Reason = edtReason.getText().toString();
                // The checks stop at the first empty field, so each tap shows at most one toast.
                if(Startdate.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Select Leave From Date", Toast.LENGTH_LONG).show();
                }else if(EndDate.equals("")){
                    Toast.makeText(getApplicationContext(), "Please Select Leave End Date", Toast.LENGTH_LONG).show();
                }else if(Reason.equals("")){
                    Toast.makeText(getApplicationContext(), "Please Enter Reason For Leave", Toast.LENGTH_LONG).show();
                }else {
                    Boolean isInternetPresent = new ConnectionDetector(getApplicationContext())
                            .isConnectingToInternet();
                    if (isInternetPresent) {
                        // The task reports the result and clears the fields once the server has
                        // replied.
                        new LoadLeaveRequestJS().execute("");
                    }else{
                        txtViewLeaveRequest.setText("Check internet Status");
                        }


                }
            }

        });
    }

    /**
     * The picker month is zero-based, so 1 is added: day 5, monthOfYear 0 and year Y become
     * "5/1/Y", with no zero padding. Any clickType other than "StartDate" fills the end date.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        int EQmonth;
        // A picker month of 0 to 11 takes this branch; 12 or more falls back to month 1.
        if (monthOfYear < 12) {
            EQmonth = 1 + monthOfYear;
        } else {
            EQmonth = 1;
        }

        String date = dayOfMonth + "/" + EQmonth + "/" + year;
        if (clickType.equals("StartDate")) {
            edtLeaveFrom.setText(date);
        } else {
            edtleaveTo.setText(date);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, closes this screen.
        finish();
        return true;
    }

    /**
     * Sends the request off the main thread: onPreExecute shows the progress bar, doInBackground
     * fetches the reply, and onPostExecute hides the bar and reports the result.
     */
    private class LoadLeaveRequestJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                // The student id comes from the private "MyPrefs" file under "idKey"; if none is
                // stored, string concatenation writes the text null into the query.
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                 id = prefs.getString("idKey", null);
                // Dates and reason are URL-encoded as UTF-8, so "5/1/Y" is sent as "5%2F1%2FY" and
                // spaces in the reason become plus signs; the id is appended as is.
                String url = Weburl + "Classes.asmx/SaveLeaveRequest?Studentid=" + id + "&StartDate=" + URLEncoder.encode(Startdate, "UTF-8") + "&EndDate=" + URLEncoder.encode(EndDate, "UTF-8") + "&Reason=" + URLEncoder.encode(Reason, "UTF-8");
                LeaveRequestData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // Any exception leaves this non-JSON text as the result, which onPostExecute then
                // treats as a failure.
                LeaveRequestData = "There's an error, that's all I know right now.. :(";
            }
            return LeaveRequestData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final String htmlData2) {

            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Only an answer with the saved request is success; a failed request leaves text
                // that is not JSON, a refused one an empty array, and the fields stay filled.
                new JSONArray(htmlData2.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ")).getJSONObject(0);
                txtViewLeaveRequest.setText("Leave Request Submitted Succesfully");
                edtLeaveFrom.setText("");
                edtleaveTo.setText("");
                edtReason.setText("");

            } catch (Exception e) {
                // Any exception, whether from parsing or from an empty array, shows the same
                // message as a missing connection.
                txtViewLeaveRequest.setText("Check internet Status");
            }
        }
    }
}
