/*
 * Shows the teacher's home screen after login. onCreate reads the teacher's name, id and session
 * from the "MyPrefs" preference file and the web-service base URL from the application object,
 * then wires up each button. Seven buttons each check connectivity with isOnline on click and open
 * ShowWebView with a URL built from the base URL, a page path, and the teacher id and session as
 * query parameters; when offline they only show a toast. The logout button clears the three stored
 * values, closes this screen and opens LoginActivity. The id, session and base URL are read once
 * in onCreate, so values changed later are not seen until the screen is created again.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class TeacherDashboard extends AppCompatActivity {
    Button btnHomework,btnElvnNew;
    Button btnLogout,btnattendance,btnAnnouncement,btnExamResult,btnExamResulteleven,btnPeriodicTest;
   /**
    * Preference file and key names must match the names used when these values were stored, or
    * every read below returns its null default.
    */
   public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String TeacherName = "teachernameKey";
    AppController global;
    public static final String SessionKeyp ="SessionKey" ;
    public static final String TeacheridKeyp = "teacheridKey";
    TextView txtTeacherUsername;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_dashboard);
        SharedPreferences sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Dashboard");

        txtTeacherUsername = (TextView) findViewById(R.id.txtTeacherUsername);
        // getString falls back to null, and Java string concatenation turns that into the text
        // null, so a missing name shows as "Welcome null".
        txtTeacherUsername.setText("Welcome "+sharedpreferences.getString(TeacherName,null));
        // These are kept in fields so every click listener below can build its URL without reading
        // preferences again.
        Teacherid = sharedpreferences.getString(TeacheridKeyp,null);
        Teachersession = sharedpreferences.getString(SessionKeyp,null);

        // The cast succeeds only if the application object is an AppController. get_WebserviceUrl
        // returns the base that every page path below is appended to.
        global = (AppController) getApplicationContext();
        Weburl = global.get_WebserviceUrl();

        btnattendance = (Button)findViewById(R.id.button2);
        btnElvnNew=(Button)findViewById(R.id.btnElvn);
        btnHomework = (Button) findViewById(R.id.button);
        btnLogout =(Button)findViewById(R.id.button6);
        btnAnnouncement =(Button)findViewById(R.id.button4);
        btnPeriodicTest =(Button)findViewById(R.id.button5);
        btnExamResult =(Button)findViewById(R.id.button3);
        btnExamResulteleven =(Button)findViewById(R.id.button7);

        btnattendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each click rather than once in onCreate, so a
                // connection lost after the screen opened is still caught.
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    // Example: with base B, id 7 and session S, the extra is B +
                    // "mobileapp/addattendance.aspx?TeacherId=7&Session=S". No slash is inserted,
                    // so the base must already end with one.
                    i.putExtra("url", Weburl+"mobileapp/addattendance.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // button homework click event
        btnHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", Weburl+"mobileapp/addhomework.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        // button Annoucemnent click event
        btnAnnouncement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", Weburl+"Mobileapp/AddAnnouncement.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnPeriodicTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", Weburl+"Mobileapp/PeriodictestMarks.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnExamResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", Weburl+"Mobileapp/PublishResult.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Despite its field name, this button opens Classtest.aspx. The results page
        // PublishResultEleven.aspx is opened by btnElvnNew below.
        btnExamResulteleven.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", Weburl+"Mobileapp/Classtest.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
        btnElvnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOnline()) {
                    final Intent i = new Intent(getApplicationContext(), ShowWebView.class);
                    i.putExtra("url", Weburl+"Mobileapp/PublishResultEleven.aspx?TeacherId=" + Teacherid + "&Session="+Teachersession);
                    startActivity(i);
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences settings = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = settings.edit();
                // Putting null removes the key from SharedPreferences, so later reads fall back to
                // their defaults. commit writes synchronously, so the values are gone before the
                // login screen starts.
                edit.putString(TeacherName, null);
                edit.putString(SessionKeyp, null);
                edit.putString(TeacheridKeyp, null);
                edit.commit();
                // finish only marks this screen to close; the next lines still run, so the login
                // screen starts and this dashboard does not stay on the back stack.
                finish();
                final Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG);
        }
        return false;
    }
    /**
     * These are filled in onCreate before any listener can fire; until then they are null.
     */
    String Weburl = null;
    String Teacherid = null;
    String Teachersession=null;
    /**
     * A network that is still connecting counts as online, so a page may open before the link is
     * usable. With no active network the method returns false.
     */
    protected boolean isOnline() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

}
