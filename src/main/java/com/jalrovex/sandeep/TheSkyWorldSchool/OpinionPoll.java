/*
 * Shows one survey question and lets the student answer it. onCreate reads the poll id from the
 * launching intent and, when online, starts LoadJS. LoadJS fetches the poll for that id and the
 * student id stored under idKey, fills up to four options, restores the saved answer and comments,
 * and hides the save button for a closed poll. The save button then starts SaveOpinionPollJS,
 * which sends the checked option and comments and reports the result in txtStatusMessage. Both
 * tasks read Weburl and id set in onCreate, and both write StudentId.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpinionPoll extends AppCompatActivity {

    /**
     * id comes from the intent extra "id"; OptionSelected and OpinionComments are captured by the
     * click handler just before SaveOpinionPollJS reads them on its background thread.
     */
    String id, StudentId, Weburl = null,OpinionComments,OptionSelected;
    JSONObject jobj;
    JsonParser jsonparser;
    AppController global;
    ProgressBar progressBarshow1;
    RadioButton rdoOption1,rdoOption2,rdoOption3,rdoOption4;
    TextView txtquestion,txtStatusMessage,txtLastDate;
    EditText txtComments;
    Button btnSaveOpinion;
    /**
     * Both tasks read StudentId from the idKey entry of this preference file, so they depend on
     * this name.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion_poll);
        rdoOption1=(RadioButton)findViewById(R.id.radio1);
        rdoOption2=(RadioButton)findViewById(R.id.radio2);
        rdoOption3=(RadioButton)findViewById(R.id.radio3);
        rdoOption4=(RadioButton)findViewById(R.id.radio4);

        jsonparser = new JsonParser();
        jobj = new JSONObject();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Survey");
        // The application object is cast to AppController; the base service URL it returns is
        // prefixed to both request paths.
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        progressBarshow1 = (ProgressBar) findViewById(R.id.progressBar1);
        txtquestion=(TextView)findViewById(R.id.txtquestion);
        txtStatusMessage=(TextView)findViewById(R.id.txtStatusMessage);
        txtComments=(EditText)findViewById(R.id.edtopinionComments) ;
        btnSaveOpinion=(Button)findViewById(R.id.btnSaveOpinion);
        txtLastDate=(TextView)findViewById(R.id.txtLastdateofsubmission);
        progressBarshow1.getIndeterminateDrawable().setColorFilter(Color.parseColor("#0066FF"),
                PorterDuff.Mode.MULTIPLY);
        // The launching intent must carry an "id" extra; it is the poll id sent in both service
        // calls.
        id = getIntent().getExtras().getString("id");
        Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
        if (isInternetPresent) {
            new LoadJS().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check internet Status", Toast.LENGTH_LONG).show();
        }
        btnSaveOpinion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Options are tested in order 1 to 4 and the first checked one wins; with none
                // checked OptionSelected becomes the empty string, which blocks the save below.
                if(rdoOption1.isChecked()){
                    OptionSelected= (String) rdoOption1.getText();
                }
                else if(rdoOption2.isChecked()){
                    OptionSelected= (String) rdoOption2.getText();
                }
                else if(rdoOption3.isChecked()){
                    OptionSelected= (String) rdoOption3.getText();
                }
                else if(rdoOption4.isChecked()){
                    OptionSelected= (String) rdoOption4.getText();
                }
                else{
                    OptionSelected= "";
                }
                // String.valueOf turns the Editable into a plain String, so the background task
                // reads a snapshot rather than the live field.
                OpinionComments=String.valueOf(txtComments.getText());
                // Clears an earlier result so the message shown belongs only to this attempt.
                txtStatusMessage.setText("");
                Boolean isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();
                if (isInternetPresent) {
                    // Connectivity is checked before the empty-option test, so offline the user
                    // sees the status message even with nothing chosen.
                    if(OptionSelected.equals("")){
                        Toast.makeText(getApplicationContext(), "Please Select a option", Toast.LENGTH_LONG).show();
                    }
                    else{
                        new SaveOpinionPollJS().execute();
                    }
                } else {
                    txtStatusMessage.setText("Check internet Status");
                }
            }
        });
    }

    /**
     * Any menu item, including the up arrow enabled in onCreate, just closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return true;
    }

    /**
     * Fetches the poll details off the main thread and fills the form on completion; the progress
     * bar is shown in onPreExecute and hidden first thing in onPostExecute.
     */
    private class LoadJS extends AsyncTask<String, String, String> {
        String resultedData = null;

        @Override
        protected String doInBackground(String... params) {
            try {
                // The student id is read on each run rather than in onCreate, so the request uses
                // the value stored at that moment.
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                StudentId = sharedpreferences.getString("idKey", null);
               String URl = Weburl + "Classes.asmx/GetOpinionPollDetails?opinionPollid=" + id+"&studentid="+StudentId;
                // Any exception leaves resultedData null; onPostExecute then throws on replace and
                // shows the connectivity toast.
                resultedData = jsonparser.getJSON(URl);
            } catch (Exception e) {
            }
            return resultedData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Strip the SOAP XML wrapper around the JSON payload
                resultedData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                resultedData = resultedData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                resultedData = resultedData.replace("</string>", " ");
                // Only the first array element is used; an empty array throws in getJSONObject(0)
                // and lands in the catch.
                JSONArray jArray = new JSONArray(resultedData);
                // An empty option hides its radio button instead of showing blank text; for
                // example, with option3 and option4 both "", only radios 1 and 2 show, and
                // INVISIBLE keeps the space of the other two.
                if(jArray.getJSONObject(0).getString("option1").equals("")){
                    rdoOption1.setVisibility(View.INVISIBLE);
                }
                else{
                    rdoOption1.setText(jArray.getJSONObject(0).getString("option1"));
                }
                if(jArray.getJSONObject(0).getString("option2").equals("")){
                    rdoOption2.setVisibility(View.INVISIBLE);
                }
                else{
                    rdoOption2.setText(jArray.getJSONObject(0).getString("option2"));
                }
                if(jArray.getJSONObject(0).getString("option3").equals("")){
                    rdoOption3.setVisibility(View.INVISIBLE);
                }
                else{
                    rdoOption3.setText(jArray.getJSONObject(0).getString("option3"));
                }
                if(jArray.getJSONObject(0).getString("option4").equals("")){
                    rdoOption4.setVisibility(View.INVISIBLE);
                }
                else{
                    rdoOption4.setText(jArray.getJSONObject(0).getString("option4"));
                }
                txtquestion.setText(jArray.getJSONObject(0).getString("question"));
                // Previously saved comments go into the editable field, so saving again sends them
                // unless the user changes them.
                txtComments.setText(jArray.getJSONObject(0).getString("comments"));
                txtLastDate.setText("Last date of submission : "+jArray.getJSONObject(0).getString(
                        "expire_on"));
                // Only the exact status "Close" hides the button; any other value, including a
                // different letter case, keeps it visible.
                if(jArray.getJSONObject(0).getString("status").equals("Close")){
                    btnSaveOpinion.setVisibility(View.INVISIBLE);
                }
                else{
                    btnSaveOpinion.setVisibility(View.VISIBLE);
                }
                // The saved answer is matched against the option texts set above, so this block
                // must stay after them; the first match is checked, and no match leaves every
                // option unchecked.
                if(jArray.getJSONObject(0).getString("answer").equals(rdoOption1.getText())){
                    rdoOption1.setChecked(true);
                }
                else if(jArray.getJSONObject(0).getString("answer").equals(rdoOption2.getText())){
                    rdoOption2.setChecked(true);
                }
                else if(jArray.getJSONObject(0).getString("answer").equals(rdoOption3.getText())){
                    rdoOption3.setChecked(true);
                }
                else if(jArray.getJSONObject(0).getString("answer").equals(rdoOption4.getText())){
                    rdoOption4.setChecked(true);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Check internet Status", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the student's answer to the service and reports the outcome in txtStatusMessage rather
     * than in a toast.
     */
    private class  SaveOpinionPollJS extends AsyncTask<String, String, String> {
        String resultedData = null;


        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                StudentId = sharedpreferences.getString("idKey", null);
                // Each parameter is URL-encoded as UTF-8 so that spaces or ampersands in the
                // comments or option text keep the query intact; a null value makes encode throw,
                // which leaves resultedData null.
                String URl = Weburl + "Classes.asmx/SaveOpinionPollDetails?studentid="+ URLEncoder.encode(StudentId, "UTF-8") +
                            "&opinionid="+URLEncoder.encode(id,"UTF-8")+"&comments="+
                        URLEncoder.encode(OpinionComments, "UTF-8")+"&option="+ URLEncoder.encode(OptionSelected, "UTF-8");
                resultedData = jsonparser.getJSON(URl);

            } catch (Exception e) {
            }
            return resultedData;


        }


        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String response) {

            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                resultedData = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ");
                resultedData = resultedData.replace("<string xmlns=\"http://tempuri.org/\">", " ");
                resultedData = resultedData.replace("</string>", " ");
                JSONArray jArray = new JSONArray(resultedData);
                // Only an answer with the saved row is success; a failed request leaves no data,
                // a refused one an empty array.
                jArray.getJSONObject(0);
                txtStatusMessage.setText("Survey Submitted Successfully");

            } catch (Exception e) {
                // Every failure, including a refusal by the service, shows this same message.
                txtStatusMessage.setText("Check internet Status");
            }


        }

    }
}
