/*
 * Shows the page passed in the url extra inside a WebView built in code, with JavaScript and DOM
 * storage on and caching off. If no network is active at start, it toasts and opens
 * TeacherDashboard instead. The WebViewClient keeps aspx links inside the view, hands other
 * network links to DownloadManager, shows a progress dialog from a page's first resource until it
 * finishes, and opens TeacherDashboard on load errors. The WebChromeClient's choosers store the
 * page's callback in mUploadMessage or uploadMessage and start a picker. onActivityResult then
 * answers the callback that matches the request code and clears it.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ShowWebView extends AppCompatActivity {
    /**
     * Single-URI callback from the older chooser overloads, answered by the FILECHOOSER_RESULTCODE
     * branch of onActivityResult.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILECHOOSER_RESULTCODE = 1;
    String Currenturl;

    private Activity mActivity;
    DownloadManager downloadManager;
    private static final int MY_PERMISSION_REQUEST_CODE = 123;
    /**
     * Multi-URI callback from onShowFileChooser, answered by the REQUEST_SELECT_FILE branch;
     * onShowFileChooser answers any pending one before keeping a new one.
     */
    public ValueCallback<Uri[]> uploadMessage;
    public static final int REQUEST_SELECT_FILE = 100;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(true);

        setTitle("Maple Grove Academy");
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the page address under the url key.
        Currenturl = extras.getString("url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // isOnline counts a connecting network as online, so the page load may still fail and
        // reach onReceivedError.
        if (isOnline()) {
            webView.loadUrl(Currenturl);
        }
        else
        {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            // Offline, this goes back to TeacherDashboard and finishes, so Back does not return to
            // an empty WebView.
            Intent intent = new Intent(getApplicationContext(), TeacherDashboard.class);
            startActivity(intent);
            finish();

        }
        webView.setWebViewClient(new WebViewClient() {
            private ProgressDialog progressDialog;
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                // Only links with the "aspx" extension stay inside the WebView; other http and https
                // links, including plain pages, are downloaded as a file. DownloadManager takes no
                // other scheme, so mail, phone and similar links are left alone.
                if (fileExtension.equals("aspx")) {
                    view.loadUrl(url);
                } else if (URLUtil.isNetworkUrl(url)) {

                    Toast.makeText(getApplicationContext(), "Downloading...", Toast.LENGTH_LONG).show();
                    downloadManager = (DownloadManager) getSystemService(getApplicationContext().DOWNLOAD_SERVICE);
                    Uri uri = Uri.parse(url);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // The system shows a notification while the file downloads and after it
                    // completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Long reference = downloadManager.enqueue(request);
                }
                // Always true: the WebView never follows a link on its own, so aspx pages load
                // only through the loadUrl call above; report.aspx?id=3, for example, has the
                // extension aspx, since the query is not part of it.
                return true;
            }

            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every resource, so the null check keeps a single dialog
                // per page.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(ShowWebView.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    // The reference is reset so the next page's first resource shows a new dialog.
                    // If onPageFinished fires before any resource has loaded, this line throws and
                    // the exception is only logged.
                    progressDialog.dismiss();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;

                } catch (Exception exception) {
                    exception.printStackTrace();

                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Unlike the offline start path, this activity is not finished, so Back from the
                // dashboard returns here.
                Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), TeacherDashboard.class);
                startActivity(intent);


            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            // Legacy file chooser callbacks for older WebView versions

            protected void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType ) {
                // Each older overload keeps the callback in mUploadMessage and opens an image-only
                // picker under FILECHOOSER_RESULTCODE, so the same onActivityResult branch answers
                // all three.
                mUploadMessage = uploadFile;
                Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                imageIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(imageIntent, "File Browser");

                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

            }

                     public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture)
                             {
                                  mUploadMessage = uploadFile;
                                 Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                                 imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                 imageIntent.setType("image/*");
                                 Intent chooserIntent = Intent.createChooser(imageIntent, "File Browser");
                                  startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);

                             }

            protected void openFileChooser(ValueCallback<Uri> uploadFile) {
                mUploadMessage = uploadFile;
                Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
                imageIntent.setType("image/*");
                Intent chooserIntent = Intent.createChooser(imageIntent, "File Chooser");
                startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // A callback still pending is answered with null before the new one is kept, so
                // the page is not left waiting on the old request.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }

                uploadMessage = filePathCallback;

                // The intent follows the accept types and options the page gave.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                }catch (ActivityNotFoundException e) {
                    // Clearing the callback and returning false tells WebView this callback will
                    // not be called.
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }
                return true;
            }
        });



        setContentView(webView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the Up arrow, closes the page.
        finish();
        return true;
    }
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // With no active network the info is null, which gives false.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Like the older choosers but accepts any file type; it shares mUploadMessage and the
     * FILECHOOSER_RESULTCODE branch.
     */
    private void showAttachmentDialog(ValueCallback<Uri> filePathCallback) {
        mUploadMessage = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Choose type of attachment"), FILECHOOSER_RESULTCODE);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // The request codes 1 and 100 differ, so at most one of the two independent branches acts
        // on a result.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing intent sends null, so the page still gets an answer and
            // can ask again.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                // parseResult turns the result code and intent into a Uri array, or null when
                // cancelled.
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                // Cleared after answering so a later result or chooser does not reuse a callback
                // already used.
                uploadMessage = null;
            }
        }

    }

}
