/*
 * Lets the student change their password. onCreateView reads the student id and the stored
 * password from shared preferences. A tap on the update button checks the typed old password
 * against that stored value and the new password against its confirmation before starting a
 * background request. The request sends the id and new password as query parameters, and the
 * stored password is replaced only when the reply parses to at least one object. Each failure ends
 * in a toast rather than an uncaught exception.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Changepassword extends Fragment implements View.OnClickListener {

    Button btnUpdate;
    AppController global;
    ProgressBar webservicePG;
    String Weburl = null;
    JsonParser jsonparser;
    EditText edttxtOldPassword,edttxtNewpassword,edttxtConfirmPassword;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";
    JSONObject jobj;
    /**
     * Filled in onCreateView and onClick and read by the background task, which has no access to
     * the views.
     */
    String OldpasswordPrevious,NewpasswordToUpdate,Studentid;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_changepassword, container, false);
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        edttxtOldPassword = (EditText)rootView.findViewById(R.id.txtoldPassword);
        edttxtNewpassword = (EditText) rootView.findViewById(R.id.txtNewPassword);
        edttxtConfirmPassword = (EditText) rootView.findViewById(R.id.txtConfirmPassword);
        btnUpdate = (Button)rootView.findViewById(R.id.btnupdatepassword);
        webservicePG = (ProgressBar)rootView.findViewById(R.id.progressBar1);

        SharedPreferences sharedPrefs =getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        webservicePG.setVisibility(View.INVISIBLE);
        // Both keys are read once per view; the stored password is what onClick compares the typed
        // old password against.
        Studentid = sharedPrefs.getString("idKey", null);
        OldpasswordPrevious = sharedPrefs.getString("PasswordKey", null);
        getActivity().setTitle("Update Password");
        jsonparser = new JsonParser();
        btnUpdate.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Checks run in order, old password first and then the match; a request is started only
        // when both pass, so a failed check sends nothing.
        String oldpsw=edttxtOldPassword.getText().toString();
        String newPsw=edttxtNewpassword.getText().toString();
        String confirmPsw=edttxtConfirmPassword.getText().toString();
        // Copied into a field here, on the UI thread, so that doInBackground reads a plain string
        // instead of the EditText.
        NewpasswordToUpdate=edttxtNewpassword.getText().toString();
        if(OldpasswordPrevious.equals(oldpsw))
        {
            if(newPsw.equals(confirmPsw))
            {
                new LoadUpdatePassword().execute("");
            }
            else
            {
                Toast.makeText(getActivity(),"New password and confirm password doesnt Match",Toast.LENGTH_LONG).show();

            }
        }
        else
        {
            Toast.makeText(getActivity(),"Old Password is incorrect",Toast.LENGTH_LONG).show();

        }
    }
    private class LoadUpdatePassword extends AsyncTask<String, String, String> {
        String resultedData = null;
        protected String doInBackground(String... urls) {
            try {


                // Both values are URL-encoded, so e.g. the password "a&b c" is sent as "a%26b+c"
                // and cannot add extra parameters.
                String urlString = Weburl + "Classes.asmx/UpdatePassword?Studentid=" + URLEncoder.encode(Studentid,"UTF-8")
                        + "&Password="+ URLEncoder.encode(NewpasswordToUpdate, "UTF-8");

                resultedData=jsonparser.getJSON(urlString);


            } catch (Exception e) {
                // Any failure here, including URLEncoder being given a null id, leaves this
                // non-JSON text, which the parse in onPostExecute rejects.
                resultedData = "No Internet Connection";
            }
            return resultedData;
        }

        protected void onPreExecute() {
            webservicePG.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String strFromDoInBg) {
            try {
                // Hidden first so the spinner stops on success and on failure alike.
                webservicePG.setVisibility(View.INVISIBLE);
                // The new password is stored and reported only when the service answers the updated
                // row; a failed request leaves text that is not JSON, a refused one an empty array.
                new JSONArray(resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ")).getJSONObject(0);
                sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("PasswordKey", NewpasswordToUpdate);
                // commit writes synchronously, so the new password is stored before the toast
                // appears and is what the next onCreateView reads.
                editor.commit();
                Toast.makeText(getActivity(), "Password Updated Successfully", Toast.LENGTH_LONG).show();
            }
            catch (Exception e)
            {
                // Also reached when the reply is an empty array, so a refused update shows the
                // same message as a network failure.
                Toast.makeText(global, "No Internet Connection", Toast.LENGTH_LONG).show();
            }

        }
    }
}
