package com.jalrovex.sandeep.TheSkyWorldSchool;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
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

/** Class used for Periodic Test subjects
 * We read the Periodic Test subjects of the student using an API
 * and display them in a listview
 * **/

public class PeriodicTest extends Fragment {
    public static final String MyPREFERENCES = "MyPrefs";
    SharedPreferences sharedpreferences;
    JsonParser jsonparser;
    JSONObject jobj;
    SQLiteDatabase db;
    AppController global;
    /**
     * Filled by populateList and handed to MyListAdapter as its backing list. Clicks index into it
     * by position, so its order is the order of the rows shown.
     */
    private List<PeriodicTestChild> myPeriodicTest = new ArrayList<>();
    String CurrentSession;
    ProgressBar progressBarshow1;
    ListView list;
    String Weburl = null,PeriodicTestData=null;
    String id;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_periodic_test, container, false);
        getActivity().setTitle("Periodic Test");
        list = (ListView) rootView.findViewById(R.id.listView2);
        progressBarshow1 = (ProgressBar) rootView.findViewById(R.id.progressBar);
        jsonparser = new JsonParser();
        jobj = new JSONObject();
        global = (AppController) getActivity().getApplicationContext();
        Weburl = global.get_WebserviceUrl();
        // Emptied first: a view made again on the same fragment loads the list again.
        myPeriodicTest.clear();
        progressBarshow1.getIndeterminateDrawable().setColorFilter(0xFF0066FF, PorterDuff.Mode.MULTIPLY);
        db = getActivity().openOrCreateDatabase("Studentdb", Context.MODE_PRIVATE, null);
        ConnectionDetector cd = new ConnectionDetector(getActivity());
        Boolean isInternetPresent = cd.isConnectingToInternet();

        if (isInternetPresent) {
            new LoadPeriodicTestdata().execute("");
        } else {
            Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /** The database handle opened with the view is closed with it. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        db.close();
    }

    /*Load Periodic Test Data With Json Parsing through an API **/

    private class LoadPeriodicTestdata extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {

            try {
                // This runs on the background thread and calls getActivity(), so the fragment must
                // still be attached when the task runs. The id and session are read fresh on each
                // load.
                SharedPreferences pf = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                id = pf.getString("idKey", null);
                CurrentSession = pf.getString("SessionKey", null);
                String url = Weburl+"classes.asmx/GetPeriodictestsubjects?id="+id+"&session="+CurrentSession;
                PeriodicTestData = jsonparser.getJSON(url);
            } catch (Exception e) {
                // On any failure the result is a plain message rather than JSON, so populateList
                // fails to parse it and shows the connection toast.
                PeriodicTestData = "There's an error, that's all I know right now.. :(";
            }
            return PeriodicTestData;
        }

        @Override
        protected void onPreExecute() {
            progressBarshow1.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any exception while hiding the bar or building the list is swallowed, so the screen
            // is left as it was with no error shown.
            try {
                progressBarshow1.setVisibility(View.INVISIBLE);
                populateList();
                populateListView();
                registerClickCallback();
            } catch (Exception e) {
            }
        }

   /** populateList Method strips the XML wrapper from the retrieved String
   * and parses the Json array into the subject list **/
        private void populateList() {
            try {
                // The service returns a JSON array wrapped in an XML string element. The
                // declaration and the opening and closing tags are each replaced by a space, which
                // JSONArray skips as whitespace. For example, a body of declaration, opening tag,
                // [{...}], closing tag becomes "  [{...}] ".
                String xmlstring = PeriodicTestData.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", " ")
                        .replace("<string xmlns=\"http://tempuri.org/\">", " ").replace("</string>", " ");
                JSONArray array = new JSONArray(xmlstring);
                int arraysize = array.length();

                for (int i = 0; i < arraysize; i++) {
                    // Each element needs both "subject_name" and "id". A missing key throws and
                    // ends the loop, but the rows already added are kept.
                    myPeriodicTest.add(new PeriodicTestChild(array.getJSONObject(i).getString("subject_name"),
                            array.getJSONObject(i).getString("id")));
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Check Internet Connection", Toast.LENGTH_LONG).show();
            }
        }
      /** populateListView() is used to display recently parsed Data into a listview
       * **/
private void populateListView() {
    MyListAdapter adapter = new MyListAdapter();
    list.setAdapter(adapter);
}
        private void registerClickCallback() {

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

                    // The position maps straight into myPeriodicTest because the adapter is backed
                    // by the same list.
                    PeriodicTestChild clickedItem = myPeriodicTest.get(position);
                    Intent intent = new Intent(getActivity(), PeriodicTestDetails.class);
                    // PeriodicTestDetails reads both extras in onCreate, so each must be set.
                    intent.putExtra("Subjectid", clickedItem.getSubjectid());
                    intent.putExtra("SubjectName", clickedItem.getSubject());
                    startActivity(intent);

                }
            });


        }

       /** MyListAdapter Class is implemented for The Listview
        * and fills each row with the first letter and full name of the subject **/
        private class MyListAdapter extends ArrayAdapter<PeriodicTestChild> {
            public MyListAdapter() {
                super(getActivity(), R.layout.classtest_view, myPeriodicTest);
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are reused when convertView is given, and every shown field is set again so
                // no old text remains.
                View itemView = convertView;
                if (itemView == null) {
                    itemView = getActivity().getLayoutInflater().inflate(R.layout.classtest_view, parent, false);
                }
                PeriodicTestChild currentItem = myPeriodicTest.get(position);
                String name = currentItem.getSubject();
                // Subject names must be non-empty: substring(0, 1) takes the first character for
                // the badge and throws on an empty string.
                String first = name.substring(0, 1);
                TextView txtSubject = (TextView) itemView.findViewById(R.id.txtSubject);
                txtSubject.setText(first);
                TextView txtHeading = (TextView) itemView.findViewById(R.id.txtHeading);
                txtHeading.setText(currentItem.getSubject());
                return itemView;
            }
        }
    }
    /**Periodic Test is a fragment used to Display Periodic Test subjects
     * in a listview
     * through an API and using Json parsing we parse the Data through API and Display in Listview
     * Details of a selected subject are shown in PeriodicTestDetails **/
}
