/*
 * Lets a user ask the web service to send login details for a registered mobile number. onCreate
 * binds the number field, progress bar and button. onClick rejects an empty entry and otherwise
 * starts SenLogindetails. That task sends the URL-encoded number to RequestLoginDetails, strips
 * the XML wrapper from the reply and toasts the Message of its first JSON object.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPassword extends AppCompatActivity implements View.OnClickListener {
    JSONObject jobj;
    ProgressBar webservicePG;
    JsonParser jsonparser;
    EditText editText1;
    /**
     * Copied from the field in onClick and read by the background task, so the task sees the
     * number as it was entered at the click.
     */
    String RequestMobileNo = null;
    Button btn;
    AppController global;
    String NewUrl = null;
    String Weburl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Request login Details");

        editText1 = findViewById(R.id.etusername);
        webservicePG = findViewById(R.id.progressBar1);
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        btn = findViewById(R.id.btlogin);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       final String mobileNo = editText1.getText().toString();
        // An empty entry only shows the toast; the second check below starts the request for
        // anything else, including spaces.
        if (mobileNo.equals("")) {

            Toast toast = Toast.makeText(getApplicationContext(), "Please Enter Registered Mobile Number", Toast.LENGTH_LONG);
            toast.show();

        }
        if (!mobileNo.equals("")) {
            // The parser is created before the task starts, since doInBackground uses it.
            jsonparser = new JsonParser();
            jobj = new JSONObject();

            // send Request Details to server
            RequestMobileNo = editText1.getText().toString();
            new SenLogindetails().execute("");

        }
    }

    private class SenLogindetails extends AsyncTask<String, String, String> {
        String resultedData = null;
        @Override
        protected String doInBackground(String... params) {
            try {
                // Encoding makes the number fit a query string, so +91 98 is sent as %2B91+98.
                String url = Weburl + "Classes.asmx/RequestLoginDetails?MobileNo=" + URLEncoder.encode(RequestMobileNo, "UTF-8");
                NewUrl = url;
                resultedData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // No answer at all: onPostExecute tells a connection problem from an unknown number.
                resultedData = null;
            }
            return resultedData;
        }

        protected void onPreExecute() {

            webservicePG.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String result) {
            try {
                // Hidden before parsing so it goes away on success and failure alike.
                webservicePG.setVisibility(View.INVISIBLE);
                String data = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray json= new JSONArray(data);
                // Only the first object's Message is shown; a missing key or array falls to the
                // catch.
                String message=json.getJSONObject(0).getString("Message");
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                // A request that failed is a connection problem; an answer without a message means
                // the number is not registered.
                Toast.makeText(getApplicationContext(), resultedData == null ? "Check Internet Connection" : "Invalid Mobile No", Toast.LENGTH_LONG).show();

            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the Up arrow enabled in onCreate, closes the screen.
        finish();
        return true;
    }
}
