/*
 * On start, a saved login forwards straight to that role's home; otherwise the form is shown. A
 * sign-in tap checks that both fields are filled, then LoadLoginJS calls CheckLogin off the main
 * thread, strips the XML wrapper from the reply and reads its first JSON object. The reply's Type
 * decides which keys go into the MyPrefs preferences and which home opens, and those keys are what
 * the next start reads. Any failure, from the network to a missing field, ends in the same
 * invalid-login toast.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in screen and the app's start: checks the mobile number and password with the service and
 * opens the student, teacher or management home; a stored login goes straight to its home.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The home screens use the same preferences name, so they read and clear the keys written
     * here.
     */
    public static final String MyPREFERENCES = "MyPrefs" ;
    EditText etMobile,etPassword;
    Button btnLogin,btnRequestLogin;
    ProgressBar webservicePG;
    JsonParser jsonparser;
    /**
     * Set only when the form is shown; it stays null if onCreate forwards to a home.
     */
    String Weburl = null;
    /**
     * Copied from the fields on each tap and read by the background task to build its URL.
     */
    String MobileNo = null,Password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // A stored login goes to its home: students keep idKey, teachers teacheridKey, and
        // management only SessionKey.
        Class<?> home = sharedpreferences.getString("idKey", null) != null ? MainActivity.class
                : sharedpreferences.getString("teacheridKey", null) != null ? TeacherDashboard.class
                : sharedpreferences.getString("SessionKey", null) != null ? ManagementDashboard.class : null;
        // Returning before setContentView skips the form entirely; openHome finishes this
        // activity.
        if (home != null) {
            openHome(home);
            return;
        }
        setContentView(R.layout.activity_login);
        setTitle("Login");
        // The cast holds because AppController is the app's Application class.
        Weburl = ((AppController) getApplicationContext()).get_WebserviceUrl();
        jsonparser = new JsonParser();

        etMobile = (EditText) findViewById(R.id.etMobile);
        etPassword = (EditText) findViewById(R.id.etPassword);
        webservicePG = (ProgressBar) findViewById(R.id.progressBar1);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRequestLogin = (Button) findViewById(R.id.btnRequestLogin);
        btnLogin.setOnClickListener(this);
        btnRequestLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == btnRequestLogin) {
            startActivity(new Intent(getApplicationContext(), RequestPassword.class));
            return;
        }
        MobileNo = etMobile.getText().toString();
        Password = etPassword.getText().toString();
        // Only empty fields are rejected here; input made only of spaces still goes to the
        // service.
        if (MobileNo.equals("") || Password.equals("")) {
            Toast.makeText(getApplicationContext(), "Please Enter Mobile Number and Password", Toast.LENGTH_LONG).show();
        } else {
            // The task reads MobileNo and Password from the activity, not from its parameter.
            new LoadLoginJS().execute("");
        }
    }

    private void openHome(Class<?> home) {
        // Finishing removes the login from the back stack, so pressing back on the home does not
        // return here.
        finish();
        startActivity(new Intent(getApplicationContext(), home));
    }

    private class LoadLoginJS extends AsyncTask<String, String, String> {
        /**
         * Set in doInBackground and read in onPostExecute; the same value also arrives there as
         * result.
         */
        String resultedData = null;

        @Override
        protected void onPreExecute() {
            webservicePG.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // URLEncoder escapes characters such as & and + so they cannot split the query;
                // for example a+b becomes a%2Bb.
                String url = Weburl + "Classes.asmx/CheckLogin?MobileNo=" + URLEncoder.encode(MobileNo, "UTF-8") + "&Password=" + URLEncoder.encode(Password, "UTF-8");
                resultedData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // This text is not JSON, so the parse in onPostExecute throws and the user sees
                // the invalid-login toast.
                resultedData = "There's an error, that's all I know right now.. :(";
            }
            return resultedData;
        }

        @Override
        protected void onPostExecute(String result) {
            webservicePG.setVisibility(View.INVISIBLE);
            try {
                // Turns the XML declaration and the string element tags into spaces and leaves the
                // JSON array text, e.g. <string ...>[{...}]</string> becomes [{...}] with spaces
                // around it.
                String data = resultedData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // Only the first element is read; an empty array throws and counts as a failed
                // login.
                JSONObject user = new JSONArray(data).getJSONObject(0);
                String type = user.getString("Type");
                SharedPreferences.Editor editor = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE).edit();
                // The session is stored for every role, and it is the only key a management login
                // keeps, which is how onCreate recognises one.
                editor.putString("SessionKey", user.getString("session"));
                if (type.equals("Student")) {
                    editor.putString("idKey", user.getString("id"));
                    editor.putString("nameKey", user.getString("Name"));
                    editor.putString("ClassKey", user.getString("class"));
                    editor.putString("PasswordKey", Password);
                    // commit writes synchronously, so the home that opens next already reads the
                    // new keys.
                    editor.commit();
                    openHome(MainActivity.class);
                } else if (type.equals("Teacher")) {
                    editor.putString("teacheridKey", user.getString("id"));
                    editor.putString("teachernameKey", user.getString("Name"));
                    editor.commit();
                    openHome(TeacherDashboard.class);
                } else {
                    editor.commit();
                    openHome(ManagementDashboard.class);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Invalid Mobile Number or Password", Toast.LENGTH_LONG).show();
            }
        }
    }
}
