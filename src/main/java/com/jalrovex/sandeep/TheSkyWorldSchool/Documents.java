/*
 * Lists the student's documents by date and description, fetching them from a web service when a
 * connection is present and otherwise reading a local SQLite cache. Online, an AsyncTask reads the
 * id and session from shared preferences and fetches in the background. Then, on the UI thread, it
 * parses the reply, rebuilds the studentDocuments table and fills myDocuments. Offline,
 * BindOfflineData reads the cached rows into the same list. Both paths attach an adapter over
 * myDocuments and a click listener that opens docDetails with all four fields of the tapped entry,
 * so list positions and adapter positions must stay aligned.
 */
package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Documents extends Fragment {
    String id;
    String CurrentSession;
    /**
     * Backing list shared by both adapters and both click listeners; the tapped position indexes
     * it directly.
     */
    private List<DocumentClass> myDocuments = new ArrayList<DocumentClass>();
    ListView list;
    AppController global;
    /**
     * Reply text set in doInBackground and parsed in populateList; if any exception occurs during
     * the fetch, it holds the fixed error text instead.
     */
    String Documentdata=null;
    /**
     * Service base from AppController; the GetStudentDocuments path is appended to it with no
     * separator added.
     */
    String Weburl = null;
    public static final String MyPREFERENCES = "MyPrefs" ;
    ProgressBar progressBarshow1;
    SQLiteDatabase db;
    SharedPreferences sharedpreferences;
    JSONObject jobj;
    JsonParser jsonparser;
    public Documents()
    {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_documents, container, false);
        getActivity().setTitle("Documents");
        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar)rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject(); // root object
        global = (AppController)getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, android.graphics.PorterDuff.Mode.MULTIPLY);
        // Handle to Studentdb, used for the studentDocuments cache by both populateList and
        // BindData.
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        // Emptied first: a view made again on the same fragment loads the list again.
        myDocuments.clear();
        boolean isInternetPresent = new ConnectionDetector(getActivity()).isConnectingToInternet();
        if(isInternetPresent)
        {
            new LoadDocumentJS().execute("");
        }
        else {
            // Creates the cache table if it is absent, so the select below has a table to read
            // before any fetch has succeeded.
            db.execSQL("CREATE TABLE IF NOT EXISTS studentDocuments(DocumentDate VARCHAR(500),DocumentDescription VARCHAR(500),AttachedFile VARCHAR(500),fileName VARCHAR(500));");
            Cursor cursor=db.rawQuery("Select * from studentDocuments", null);
            if(cursor==null)
            {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG

                ).show();
            }
            else
            {
                // This cursor only probes the table; BindData queries again and reads the rows.
                cursor.close();
                new BindOfflineData().BindData();
            }
        }
        return rootView;
    }
    /**
     * doInBackground runs off the UI thread, while the pre and post hooks run on it, so the
     * spinner, the table rewrite and the list binding all happen on the UI thread.
     */
    private class LoadDocumentJS extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                // A missing preference key yields null, which concatenation writes into the query
                // as the text null.
                id = sharedpreferences.getString("idKey", null);
                CurrentSession = sharedpreferences.getString("SessionKey", null);
                String strUrl = Weburl + "classes.asmx/GetStudentDocuments?id=" + id + "&session=" + CurrentSession;
                Documentdata = jsonparser.getJSON(strUrl);

            } catch (Exception e) {
                // This text is not a JSON array, so populateList fails on it before touching the
                // table and the old cache survives; no message is shown, since populateList's
                // catch does nothing.
                Documentdata = "There's an error, that's all I know right now.. :(";
            }
            return Documentdata;
        }
        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String file_url) {
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                // populateList must fill myDocuments before the adapter over that list and the
                // listener that indexes it are attached.
                populateList();
                populateListView();
                registerClickCallback();

            } catch (Exception ex) {

            }
        }

        private void populateList() {
            try {
                // strip the SOAP XML wrapper around the JSON payload
                String data = Documentdata.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ").replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                // Parsing comes before the drop, so an unparsable reply leaves the cache as it
                // was; the spaces left by the wrapper removal are ignored by the parser.
                JSONArray jsonArray = new JSONArray(data);

                // The drop and recreate make the cache hold only the latest reply, not a merge
                // with earlier ones.
                db.execSQL("DROP TABLE IF EXISTS studentDocuments");
                db.execSQL("CREATE TABLE IF NOT EXISTS studentDocuments(DocumentDate VARCHAR(500),DocumentDescription VARCHAR(500),AttachedFile VARCHAR(500),fileName VARCHAR(500));");
                int n = jsonArray.length();
                for (int i = 0; i < n; i++) {
                    // JSON keys map by position to the columns: document_date, description,
                    // documentUrl and document fill DocumentDate, DocumentDescription,
                    // AttachedFile and fileName, in the index order BindData reads back. A row
                    // missing any key throws and stops the loop, and the rows already added are
                    // kept.
                    db.execSQL("INSERT INTO studentDocuments VALUES(?,?,?,?);", new Object[]{jsonArray.getJSONObject(i).getString("document_date"), jsonArray.getJSONObject(i).getString("description"), jsonArray.getJSONObject(i).getString("documentUrl"), jsonArray.getJSONObject(i).getString("document")});
                    myDocuments.add(new DocumentClass(jsonArray.getJSONObject(i).getString("document_date"), jsonArray.getJSONObject(i).getString("description"), jsonArray.getJSONObject(i).getString("documentUrl"), jsonArray.getJSONObject(i).getString("document")));
                }

            } catch (Exception ex) {

            }
        }

        private void populateListView() {
            ArrayAdapter<DocumentClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private class MyListAdapter extends ArrayAdapter<DocumentClass>
        {
            public MyListAdapter() {
                super(getActivity(), R.layout.document_view, myDocuments);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View itemView = convertView;
                if (itemView == null) {
                    // Inflates a row only when no recycled view is supplied.
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.document_view, parent, false);
                }
                DocumentClass currentItem = myDocuments.get(position);
                // Only the date and description are shown; the file link and file name are carried
                // for the click handler.
                TextView txtDate=(TextView)itemView.findViewById(R.id.txtvhomeworkDate);
                txtDate.setText(currentItem.getDocumentDate());
                TextView txtDescription=(TextView)itemView.findViewById(R.id.txtHdescription);
                txtDescription.setText(currentItem.getDocumentDescription());
                return itemView;
            }
        }
        private void registerClickCallback() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Position maps straight to myDocuments because the adapter wraps that list.
                    DocumentClass clickedDocument = myDocuments.get(position);
                    Intent n = new Intent(getActivity(),docDetails.class);
                    // All four fields go to docDetails as the UploadedDate, Description,
                    // fileattached and filename extras.
                    n.putExtra("UploadedDate", clickedDocument.getDocumentDate());
                    n.putExtra("Description", clickedDocument.getDocumentDescription());
                    n.putExtra("fileattached", clickedDocument.getAttachedFile());
                    n.putExtra("filename", clickedDocument.getfilename());
                    startActivity(n);


                }
            });
        }
    }
    /**
     * Offline path: rebuilds myDocuments from the cached table, using the same row view and click
     * behaviour as the online path.
     */
    private class BindOfflineData
    {
        public void BindData()
        {
            Cursor cursor=db.rawQuery("Select * from studentDocuments", null);
            if(cursor != null)
            {
                // On an empty table, moveToFirst leaves the cursor past the end, so no rows are
                // added and no adapter is set.
                cursor.moveToFirst();
                while (cursor.isAfterLast() == false) {

                    // Indexes 0 to 3 follow the table's column order: date, description, file link
                    // and file name.
                    myDocuments.add(new DocumentClass(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(3)));
                    // The adapter and listener are set again for each row; every adapter wraps the
                    // same list, so after the loop the view shows every cached row.
                    populateListView1();
                    registerClickCallback1();
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        private void populateListView1() {
            ArrayAdapter<DocumentClass> adapter = new MyListAdapter();
            list.setAdapter(adapter);
        }
        private class MyListAdapter extends ArrayAdapter<DocumentClass>
        {
            public MyListAdapter() {
                super(getActivity(), R.layout.document_view, myDocuments);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.document_view, parent, false);
                }
                DocumentClass currentItem = myDocuments.get(position);
                TextView txtDate=(TextView)itemView.findViewById(R.id.txtvhomeworkDate);
                txtDate.setText(currentItem.getDocumentDate());
                TextView txtDescription=(TextView)itemView.findViewById(R.id.txtHdescription);
                txtDescription.setText(currentItem.getDocumentDescription());
                return itemView;
            }
        }
        private void registerClickCallback1() {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Sends the same extras as the online listener, so docDetails receives
                    // identical data offline.
                    DocumentClass clickedDocument = myDocuments.get(position);
                    Intent n = new Intent(getActivity(),docDetails.class);
                    n.putExtra("UploadedDate", clickedDocument.getDocumentDate());
                    n.putExtra("Description", clickedDocument.getDocumentDescription());
                    n.putExtra("fileattached", clickedDocument.getAttachedFile());
                    n.putExtra("filename", clickedDocument.getfilename());
                    startActivity(n);


                }
            });
        }
    }
}
