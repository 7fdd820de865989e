package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * Class to show The Pay Now Webpage in A WebView
 * Here we check for Success , Failure , or Cancellation of Payment through Online Method
 *
 * **/

public class Paynowwebview extends AppCompatActivity {

    WebView web;
    ProgressBar progressBar;
    String id;
    LinearLayout progressBarLayout;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs";

   /**
   * We switch the Progress Bar between VISIBLE and GONE while pages load
   * We also override onPageStarted and shouldOverrideUrlLoading Methods of the WebViewClient
   * By doing so we detect the result pages of the payment being made through online methods
   * and react to Success , Failure , and Cancellation of Payment
   *
    **/

    public class myWebClient extends WebViewClient {
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            progressBar.setVisibility(View.VISIBLE);

            // Lower-cased so the result pages match whatever letter case the server redirects
            // with. Each check below compares the whole address exactly, so any query string or
            // trailing slash means no match and the page simply loads.
            String redirectUrl = url.toLowerCase();
            // Cancel and failure both return to PayNow with CLEAR_TOP, so an existing PayNow in
            // the back stack is brought forward and the screens above it are dropped.
            if (redirectUrl.equals("http://payments.example/school/cancel.aspx")){
                Toast.makeText(getApplicationContext(), "Payment Cancelled!", Toast.LENGTH_LONG).show();
                    finish();
                Intent i = new Intent(getApplicationContext(), PayNow.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else if (redirectUrl.equals("http://payments.example/school/failed.aspx")){
                Toast.makeText(getApplicationContext(), "Payment Failed!", Toast.LENGTH_LONG).show();
                finish();
                Intent i = new Intent(getApplicationContext(), PayNow.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
            else if (redirectUrl.equals("http://payments.example/school/success.aspx")){
                Toast.makeText(getApplicationContext(), "Payment Successfull!", Toast.LENGTH_LONG).show();
                finish();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }

        //This method is called when user redirects to a new link.
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            progressBar.setVisibility(View.VISIBLE);
            progressBarLayout.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            progressBarLayout.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paynowwebview);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        web = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLinLayout);

        web.setWebViewClient(new myWebClient());
        web.getSettings().setJavaScriptEnabled(true);
        progressBar.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        setTitle("Pay Now");
        // The student id saved under "idKey" is appended to the payment page address. If no id was
        // saved, getString returns null and string concatenation appends the text "null".
        SharedPreferences pf = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        id = pf.getString("idKey", null);
        // When offline, the user goes to MainActivity and this screen closes without loading any
        // page.
        if (isOnline())
        {
            web.loadUrl("http://payments.example/school/default.aspx?student_id="+id);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        }

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the Up arrow enabled in onCreate, just closes this screen.
        finish();
        return true;
    }
         /**
        *Method Used to Check Internet Connectivity **/

    protected boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
   /**
   *Pay Now Webview is an activity Used to Display the online Payment page.
   * here we check for Payment success Failure or Cancellation mode of the payment made
   * */
}
