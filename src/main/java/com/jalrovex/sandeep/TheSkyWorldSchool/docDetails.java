/*
 * Shows one uploaded document's date and description, taken from the launching intent, and opens
 * its file link. The download button checks connectivity and, when a link is present, hands it to
 * whatever app handles ACTION_VIEW for that URI. DownloadFileFromURL and onCreateDialog form a
 * separate path. It saves a URL's content to external storage under the given file name while a
 * progress dialog runs, then opens the saved file by its MIME type.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class docDetails extends AppCompatActivity {
    private ProgressDialog pDialog;
    public static final int progress_bar_type = 0;
    /**
     * The field is static, so it is shared by every instance of this screen; onCreate overwrites
     * it with the current document's link.
     */
    private static String file_url ;
    DownloadManager downloadManager;
    String filename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docdetails);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String datehomework=getIntent().getExtras().getString("UploadedDate");
        String description=getIntent().getExtras().getString("Description");
        String fileattached=getIntent().getExtras().getString("fileattached");
         // The name is prefixed with a slash so it can be appended directly to the external
         // storage path; a missing extra gives "/null".
         filename = "/"+(getIntent().getExtras().getString("filename"));

        setTitle("Document Details");
        TextView txtvHomeworkDate=(TextView)findViewById(R.id.txtvhomeworkDate);
        TextView txtvHomeworkDescription=(TextView)findViewById(R.id.txtHdescription);
        TextView txtViewFile=(TextView)findViewById(R.id.txtHeading);

        Button btnhomeworkfile=(Button)findViewById(R.id.btnDownload);
        txtvHomeworkDate.setText(datehomework);
        txtvHomeworkDescription.setText(description);
        txtViewFile.setText("Documents");
        file_url=fileattached;
        // An empty link only relabels the button; the click handler checks again and shows a toast
        // instead of launching anything.
        if(fileattached.equals("")){
            btnhomeworkfile.setText("No File Attached");
        }

        btnhomeworkfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ConnectionDetector connectionDetector = new ConnectionDetector(getApplicationContext());
                Boolean isInternetPresent = connectionDetector.isConnectingToInternet();

                if (isInternetPresent) {
                    if(file_url.equals("")){
                        Toast.makeText(getApplicationContext(), "No File Attached", Toast.LENGTH_LONG).show();
                    }
                    else {
                        // The link is opened outside the app through ACTION_VIEW, so the file is
                        // shown or downloaded by whichever app claims the URI.
                        Uri uriUrl = Uri.parse(file_url);
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(launchBrowser);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, including the up arrow enabled in onCreate, closes the screen.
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
                // A maximum of 100 matches the percentage values the download task publishes.
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(progress_bar_type);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                int lenghtOfFile = connection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // The target path is the external storage root plus the slash-prefixed name, so an
                // existing file at that path is overwritten.
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().toString()+filename);

                byte data[] = new byte[1024];
                // this value for update progress bar
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // Example: for a 4096-byte file, after two 1024-byte reads total is 2048 and
                    // the published value is 50. total is a long, so total * 100 does not overflow
                    // for large files.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));


                    output.write(data, 0, count);
                }


                output.flush();


                output.close();
                input.close();
                return null;
            } catch (Exception e) {
                // Failures are only logged. onPostExecute still runs afterwards and tries to open
                // whatever is at the target path.
                Log.e("Error: ", e.getMessage());
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(String... progress) {

            // Runs on the UI thread with the percentage string sent by publishProgress.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String file_url) {

            dismissDialog(progress_bar_type);
            try{
                String dirpath = Environment.getExternalStorageDirectory().toString();
                File file = new File(dirpath + filename );
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is looked up from the file's extension; an unknown extension
                // yields null, which leaves the intent's type unset.
                String extensionx = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                String mimetypex = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionx);
                intent.setDataAndType(Uri.fromFile(file),mimetypex);
                startActivity(intent);
            }catch(Exception ex){ex.getMessage();}
        }

    }
}
