/*
 * Lets the user type a message for the principal and send it to the web service. onCreateView sets
 * up the views, a JsonParser and the base URL from AppController. onClick checks connectivity and
 * that the text is not empty, then starts LoadPrincipalMessageJS. The task reads the stored id
 * from the shared preferences and sends id and message as a GET query. onPostExecute treats a
 * reply that parses to a non-empty JSON array as success.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Writetoprincipal extends Fragment implements View.OnClickListener{
    TextView txtViewPrincipalRequest;
    EditText edtPrincipalMessage;
    String id;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    Button btnSendPrincipalMessage;
    AppController global;
    String Weburl = null;
    JSONObject jobj;
    JsonParser jsonparser;
    ProgressBar progressBarshow1;
    String PrincipalmessageData=null;
    public Writetoprincipal() {

        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_writetoprincipal, container, false);
        getActivity().setTitle("Suggestion Box");

        progressBarshow1=(ProgressBar)v.findViewById(R.id.progressBarforPrincipal);
        // The indeterminate spinner is tinted with a fixed opaque color using MULTIPLY blending.
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066ff, PorterDuff.Mode.MULTIPLY);
        jsonparser=new JsonParser();
        jobj = new JSONObject();
        txtViewPrincipalRequest=(TextView)v.findViewById(R.id.txtViewPrincipalRequest);
        btnSendPrincipalMessage=(Button)v.findViewById(R.id.btnSendPrincipalMessage);
        edtPrincipalMessage=(EditText)v.findViewById(R.id.edtPrincipalMessage);
        btnSendPrincipalMessage.setOnClickListener(this);

        // The base URL is read once per view creation; the task appends the service path to it.
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        return v;
    }
    /**
     * This field is set on the UI thread in onClick and read on the task's background thread; the
     * task is started only after it is set.
     */
    String Principalm;
    @Override
    public void onClick(View v) {
        ConnectionDetector connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
        Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

        if (isInternetPresent) {

            Principalm=(String.valueOf(edtPrincipalMessage.getText()));
            // Only an exactly empty field is refused, so text made only of spaces is still sent.
            if(Principalm.equals("")){
                Toast.makeText(getActivity().getApplicationContext(), "Message cannot be blank", Toast.LENGTH_LONG).show();

            }
            else {
                // The task clears the field and confirms once the server has saved the message.
                new LoadPrincipalMessageJS().execute();
            }
        }else {

            Toast.makeText(getActivity().getApplicationContext(), "Check network Connection", Toast.LENGTH_LONG).show();
        }
    }

    private class LoadPrincipalMessageJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                SharedPreferences prefs = getActivity().getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = (prefs.getString("idKey", null));
                // Both values are URL-encoded as UTF-8, so spaces or & in the message cannot break
                // the query. A missing id makes encode throw, and the catch below turns that into
                // error text.
                String url_getmessageToPrincipal = Weburl+"Classes.asmx/SaveMessageToPrinicipal?Studentid=" + URLEncoder.encode(id, "UTF-8") + "&Message=" + URLEncoder.encode(Principalm, "UTF-8");
                PrincipalmessageData = jsonparser.getJSON(url_getmessageToPrincipal);

            }
            catch (Exception e) {
                // The exception text becomes the result, so onPostExecute always receives a string
                // and its JSON parse decides success.
                PrincipalmessageData = e.toString();
            }
            return PrincipalmessageData;
        }

        @Override
        protected void onPreExecute() {

            // Runs on the UI thread before doInBackground; onPostExecute hides the bar again on
            // both outcomes.
            progressBarshow1.setVisibility(View.VISIBLE);

        }

        @Override
        protected void onPostExecute(String strData) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // Only an answer with the saved row is success; a failed request leaves the
                // exception's text, which is not JSON, and the message stays in the field.
                new JSONArray(strData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ")).getJSONObject(0);
                edtPrincipalMessage.setText("");
                txtViewPrincipalRequest.setText("Message has been sent to Principal");
            } catch (Exception e) {
                txtViewPrincipalRequest.setText("Check network Connection");
                Toast.makeText(getActivity().getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
            }

        }

    }
}
