/*
 * Shows one homework entry passed in through the launching Intent's extras and lets the user act
 * on its attached file URL. onCreate copies the date, heading and description into the text views
 * and stores the URL in the static file_url, which both click listeners read later. The download
 * button queues the URL with the system DownloadManager, while the open button hands it to
 * whatever app answers a view intent. Both listeners first check connectivity through
 * ConnectionDetector and show a toast instead when it reports none or when the URL is empty.
 * onCreateDialog separately builds a horizontal progress dialog for id progress_bar_type.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class HomeworkDetail extends AppCompatActivity {


    /**
     * Holds the "filename" extra with a slash put in front, so an extra of "hw.pdf" is kept as
     * "/hw.pdf".
     */
    String filename;
    DownloadManager downloadManager;
    ImageView my_image;
    /**
     * Static, so every HomeworkDetail instance shares it; each onCreate overwrites it, and the
     * click listeners read whatever value is current when tapped.
     */
    private static String file_url;
    public static final int progress_bar_type = 0;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String UploadedDate, Heading, Description, File_Attached;
        UploadedDate = getIntent().getExtras().getString("UploadedDate");
        // The shown heading gets " Detail" appended, so "Maths" becomes "Maths Detail".
        Heading = getIntent().getExtras().getString("Heading") + " Detail";
        Description = getIntent().getExtras().getString("Description");
        File_Attached = getIntent().getExtras().getString("fileattached");
        filename = "/" + getIntent().getExtras().getString("filename");

        TextView txtvhomeworkDate = (TextView) findViewById(R.id.txtvhomeworkDate);
        TextView txtHdescription = (TextView) findViewById(R.id.txtHdescription);
        TextView txtHeading = (TextView) findViewById(R.id.txtHeading);
        Button btnDownload = (Button) findViewById(R.id.btnDownload);
        Button btnOpen = (Button) findViewById(R.id.btnOpen);

        txtvhomeworkDate.setText(UploadedDate);
        txtHdescription.setText(Description);
        txtHeading.setText(Heading);
        file_url = File_Attached;
        // An empty URL only changes the button labels here; the listeners repeat the empty check
        // when tapped, so nothing is downloaded or opened.
        if (File_Attached.equals("")) {
            btnDownload.setText("No File Attached");
            btnOpen.setText("No File Attached");

        }
        // The download button is hidden whatever the URL, though its listener is still attached
        // below.
        btnDownload.setVisibility(View.GONE);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean isInternetPresent;
                isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

                if (isInternetPresent) {
                    if (file_url.equals("")) {
                        Toast.makeText(getApplicationContext(), "No File Attached", Toast.LENGTH_LONG).show();
                    } else {

                        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(file_url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // The system service performs the download in the background and posts a
                        // notification that stays after completion; the returned id is kept only
                        // in a local variable.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        Long reference = downloadManager.enqueue(request);
                    }


                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Boolean isInternetPresent;
                isInternetPresent = new ConnectionDetector(getApplicationContext()).isConnectingToInternet();

                if (isInternetPresent) {
                    if (file_url.equals("")) {
                        Toast.makeText(getApplicationContext(), "No File Attached", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent;
                        Uri uri = Uri.parse(file_url);
                        // ACTION_VIEW lets the system pick an app able to show the URL, such as a
                        // browser or a viewer.
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);


                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();

                }

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled in onCreate, closes this screen and is
        // reported as handled.
        finish();
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }


}
